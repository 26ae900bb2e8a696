package com.vallerel.controller.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.prirevo.gamepad.service.DeviceBoot;
import com.prirevo.gamepad.service.event.EventType;
import com.vallerel.controller.IControllerListener;
import com.vallerel.controller.IControllerService;
import com.vallerel.controller.KeyEvent;
import com.vallerel.controller.MotionEvent;
import com.vallerel.controller.StateEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.android.ShadowLocalServerSocket;
import stub.android.ShadowLocalSocket;
import stub.android.ShadowServiceHost;

/** S2: a game binds the controller API's action and, in that mode, reads and receives the pad. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class,
        shadows = {ShadowServiceHost.class, ShadowLocalServerSocket.class, ShadowLocalSocket.class})
public class ControllerBindTest {
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private DeviceBoot boot;
    private IControllerService controller;

    @Before
    public void setUp() throws Exception {
        boot = new DeviceBoot();
        RuntimeEnvironment.getApplication().bindService(new Intent("com.vallerel.controller.IControllerService"),
                new ServiceConnection() {
                    public void onServiceConnected(ComponentName name, IBinder binder) {
                        controller = IControllerService.Stub.asInterface(binder);
                    }
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        DeviceBoot.await("bound", () -> controller != null);
    }

    @After
    public void tearDown() throws Exception {
        boot.stop();
    }

    @Test
    public void gameInControllerModeReadsAndReceivesThePad() throws Exception {
        controller.registerListener2(new IControllerListener.Stub() {
            public void onKeyEvent(KeyEvent e) {
                seen.add("key " + e.getControllerId() + " " + e.getKeyCode() + " " + e.getAction());
            }
            public void onMotionEvent(MotionEvent e) {
                seen.add("motion " + e.getControllerId() + " " + e.getAxisValue(0));
            }
            public void onStateEvent(StateEvent e) {
                seen.add("state " + e.getControllerId() + " " + e.getState() + " " + e.getAction());
            }
        }, 5);
        // the core selects this mode for a game whose config is of the controller type
        Intent mode = new Intent("com.prirevo.gamepad.configmodeselect.broadcast");
        mode.putExtra("mode", EventType.MOGA_MODE_SELECT.getValue());
        RuntimeEnvironment.getApplication().sendBroadcast(mode);
        DeviceBoot.idle();

        boot.daemon.send(0x04, 0, 0, 0);
        DeviceBoot.await("connected in " + seen, () -> seen.contains("state 1 1 1"));
        assertEquals(1, controller.getState(1, 1));
        assertEquals(1, controller.getInfo(2));

        boot.daemon.send(0x00, 0, 0x01, 0x00);
        DeviceBoot.await("A down in " + seen, () -> seen.contains("key 1 96 0"));
        assertEquals(0, controller.getKeyCode2(1, 96));
        boot.daemon.send(0x01, 0, 0xff, 0x80);
        DeviceBoot.await("stick in " + seen, () -> seen.contains("motion 1 1.0"));
        assertEquals(1.0f, controller.getAxisValue(1, 0), 0f);

        boot.daemon.send(0x04, 0, 1, 0);
        DeviceBoot.await("disconnected in " + seen, () -> seen.contains("state 1 1 0"));
        assertEquals(0, controller.getState(1, 1));
    }
}
