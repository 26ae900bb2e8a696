/*
 * Binds CoreService directly and drives a pad through the daemon of a DeviceBoot while a client
 * listener records events. The test lists the pad, reads its type, key value and axis values, and
 * checks that no event arrives once the listener is unregistered. Listener callbacks write strings
 * to heard, and the test waits on those strings. setUp waits for the binder, and tearDown stops
 * the boot.
 */
package com.prirevo.gamepad.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.prirevo.gamepad.service.inputdevice.InputDeviceType;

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

/** A client of the core binder lists the pad, reads its keys and axes and hears its events. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowServiceHost.class, ShadowLocalServerSocket.class, ShadowLocalSocket.class})
public class CoreBinderTest {
    // Listener calls arrive on binder threads while the test polls, so a copy-on-write list is
    // used.
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private DeviceBoot boot;
    private ICoreService core;

    @Before
    public void setUp() throws Exception {
        boot = new DeviceBoot();
        Application app = RuntimeEnvironment.getApplication();
        // An explicit intent to CoreService, bound with BIND_ABOVE_CLIENT.
        app.bindService(new Intent(app, CoreService.class), new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                core = CoreServiceStub.asInterface(binder);
            }
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_ABOVE_CLIENT);
        DeviceBoot.await("bound", () -> core != null);
    }

    @After
    public void tearDown() throws Exception {
        boot.stop();
    }

    @Test
    public void clientListsReadsAndHearsThePad() throws Exception {
        // Connection arrives through onKeyPressed with 1 for connected, keys through
        // onStateChanged, and axes through onValueChanged.
        CoreServiceListener listener = new CoreServiceListenerStub() {
            public void onKeyPressed(int id, int connected) {
                heard.add("connected " + id + " " + connected);
            }
            public void onStateChanged(int id, int keyCode, int action) {
                heard.add("key " + id + " " + keyCode + " " + action);
            }
            public void onValueChanged(int id, int axis, float value) {
                heard.add("axis " + id + " " + axis + " " + value);
            }
        };
        core.registerListener(listener);
        // Device 0 can be read before any pad packet, but it is not connected yet.
        assertEquals(false, core.getDevice(0).isConnected());

        boot.daemon.send(0x04, 0, 0, 0);
        DeviceBoot.await("connect in " + heard, () -> heard.contains("connected 0 1"));
        assertArrayEquals(new int[] {0}, core.getDeviceIds());
        Device pad = core.getDevice(0);
        assertEquals(true, pad.isConnected());
        // The pad is reported with the type value of PRIREVO_ADB_GAMEPAD.
        assertEquals(InputDeviceType.PRIREVO_ADB_GAMEPAD.getValue(), pad.getType());

        boot.daemon.send(0x00, 0, 0x01, 0x00);
        // A down arrives as key 96 (KeyEvent.KEYCODE_BUTTON_A) with action 0
        // (KeyEvent.ACTION_DOWN), and getIntValue reads back the same 0.
        DeviceBoot.await("key in " + heard, () -> heard.contains("key 0 96 0"));
        assertEquals(0, core.getIntValue(0, 96));
        boot.daemon.send(0x01, 0, 0xff, 0x80);
        DeviceBoot.await("axis in " + heard, () -> heard.contains("axis 0 0 1.0"));
        // Axis 0 reads 1.0 both from the whole array and by itself.
        assertEquals(1.0f, core.getAxisValues(0)[0], 0f);
        assertEquals(1.0f, core.getFloatValue(0, 0), 0f);

        // The listener is removed before the disconnect, so heard must never get "connected 0 0".
        core.unregisterListener(listener);
        boot.daemon.send(0x04, 0, 1, 0);
        DeviceBoot.await("device gone", () -> {
            try {
                return core.getDeviceIds().length == 0;
            } catch (android.os.RemoteException e) {
                return false;
            }
        });
        assertEquals(false, heard.contains("connected 0 0"));
    }
}
