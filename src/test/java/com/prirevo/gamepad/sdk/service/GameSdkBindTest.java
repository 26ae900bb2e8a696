/*
 * Binds the SDK service through its action, the way a game would, registers an input listener and
 * feeds pad packets through the daemon of a DeviceBoot. Each listener callback records an event as
 * a string in seen. The test waits until the expected string shows up, and it checks
 * getExistStateEventAtFirst while the pad is connected and again after it is gone. setUp waits for
 * the binder before any test runs, and tearDown stops the boot.
 */
package com.prirevo.gamepad.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.prirevo.gamepad.sdk.input.IGamepadInputEventTransferService;
import com.prirevo.gamepad.sdk.input.IGamepadInputListener;
import com.prirevo.gamepad.sdk.input.event.AxisInputEvent;
import com.prirevo.gamepad.sdk.input.event.ButtonInputEvent;
import com.prirevo.gamepad.sdk.input.event.StateInputEvent;
import com.prirevo.gamepad.service.DeviceBoot;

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
import stub.android.ShadowCoreProcess;
import stub.android.ShadowServiceHost;

/** A game binds the SDK's action, registers a listener and gets the pad's events. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCoreProcess.class, ShadowServiceHost.class, ShadowLocalServerSocket.class, ShadowLocalSocket.class})
public class GameSdkBindTest {
    // Callbacks add events on binder threads while the test polls, so a copy-on-write list is
    // used.
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private DeviceBoot boot;
    private IGamepadInputEventTransferService sdk;

    @Before
    public void setUp() throws Exception {
        // The boot is made before the bind and stopped in tearDown.
        boot = new DeviceBoot();
        // The intent names the SDK's action, and the package is set as well, so the bind is
        // explicit.
        Intent bind = new Intent("com.prirevo.gamepad.sdk.input.IGamepadInputEventTransferService");
        bind.setPackage("com.prirevo.gamepad");
        RuntimeEnvironment.getApplication().bindService(bind, new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // sdk is set on the connection callback, and setUp waits for it below.
                sdk = IGamepadInputEventTransferService.Stub.asInterface(binder);
            }
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        DeviceBoot.await("bound", () -> sdk != null);
    }

    @After
    public void tearDown() throws Exception {
        boot.stop();
    }

    @Test
    public void gameGetsConnectButtonAxisAndDisconnect() throws Exception {
        sdk.registerListener(new IGamepadInputListener.Stub() {
            public void onButtonInputEvent(ButtonInputEvent e) {
                // Each event becomes a line such as "button 0 BTN_A BTN_ACTION_DOWN", which the
                // awaits match exactly.
                seen.add("button " + e.getDeviceId() + " " + e.getButtonCode() + " " + e.getAction());
            }
            public void onAxisInputEvent(AxisInputEvent e) {
                seen.add("axis " + e.getDeviceId() + " " + e.getX());
            }
            public void onStateInputEvent(StateInputEvent e) {
                seen.add("state " + e.getDeviceId() + " " + e.getAction());
            }
        }, 5);
        // The game reports itself connected under its package name before any pad event is sent.
        sdk.onConnected("com.example.racer");

        // Per the awaits below, 0x04 with 0 connects pad 0, 0x00 sends A down, 0x01 moves the
        // stick to x 1.0, and 0x04 with 1 disconnects.
        boot.daemon.send(0x04, 0, 0, 0);
        DeviceBoot.await("connected in " + seen, () -> seen.contains("state 0 ACTION_CONNECTED"));
        // While the pad is connected one state event exists, and after the disconnect there are
        // none.
        assertEquals(1, sdk.getExistStateEventAtFirst().length);
        boot.daemon.send(0x00, 0, 0x01, 0x00);
        DeviceBoot.await("A down in " + seen, () -> seen.contains("button 0 BTN_A BTN_ACTION_DOWN"));
        boot.daemon.send(0x01, 0, 0xff, 0x80);
        DeviceBoot.await("stick in " + seen, () -> seen.contains("axis 0 1.0"));
        boot.daemon.send(0x04, 0, 1, 0);
        DeviceBoot.await("disconnected in " + seen, () -> seen.contains("state 0 ACTION_DISCONNECTED"));
        assertEquals(0, sdk.getExistStateEventAtFirst().length);
    }
}
