/*
 * Installs a game package, boots the core and binds the controller service by its action name. The
 * test registers a listener and connects a pad through the daemon. It adds the game through the
 * hall client and switches to it so the core selects the "moga" config. It then reads key, axis
 * and state values through the API and from the listener events. Switching to a listed game with
 * no map puts the core in native mode, after which the API reports the pad as absent, and a
 * disconnect arrives as a state event.
 */
package com.vallerel.controller.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.prirevo.gamepad.service.DeviceBoot;
import com.prirevo.gamepad.application.GamepadServiceClient;
import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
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
import stub.android.ShadowCoreProcess;
import stub.android.ShadowServiceHost;

/** A game binds the controller API's action and, in that mode, reads and receives the pad. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCoreProcess.class, ShadowServiceHost.class, ShadowLocalServerSocket.class, ShadowLocalSocket.class})
public class ControllerBindTest {
    private static final String GAME = "com.example.racer";
    // The listener callbacks add to this list while the test's awaits read it, so a list whose
    // iteration tolerates concurrent adds is used.
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private DeviceBoot boot;
    private IControllerService controller;

    @Before
    public void setUp() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.versionCode = 3;
        game.versionName = "1.3";
        // The game must be installed before the boot so the package manager can find it when the
        // hall lists it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        boot = new DeviceBoot();
        RuntimeEnvironment.getApplication().bindService(new Intent("com.vallerel.controller.IControllerService"),
                new ServiceConnection() {
                    public void onServiceConnected(ComponentName name, IBinder binder) {
                        controller = IControllerService.Stub.asInterface(binder);
                    }
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        // setUp returns only once onServiceConnected has supplied the interface; every test call
        // depends on it.
        DeviceBoot.await("bound", () -> controller != null);
    }

    @After
    public void tearDown() throws Exception {
        boot.stop();
    }

    @Test
    public void gameInControllerModeReadsAndReceivesThePad() throws Exception {
        // Events are recorded as text: "key id code action", "motion id axis0" and "state id state
        // action". The awaits below match these strings exactly.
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
        // the pad connects; the hall lists the game with the controller type as its default, and
        // the game comes to the front: the core's config loader selects the controller mode
        boot.daemon.send(0x04, 0, 0, 0);
        DeviceBoot.await("pad", () -> Integer.valueOf(1).equals(EventDispatcher.getInstance().invokeAction(ActionType.GET_DEVICE_COUNT)));
        GamepadServiceClient hall = GamepadServiceClient.getInstance();
        // FALSE, not null, means the hall client is answering and the game is not yet listed.
        // Adding it before this point could be lost.
        DeviceBoot.await("hall link", () -> Boolean.FALSE.equals(hall.isInMyGameList(GAME)));
        hall.addMyGame(GAME);
        hall.updateGameInfo(GAME, 1, 1, 2, 0, 0, 0, "", 0, 1);
        DeviceBoot.await("listed", () -> Boolean.TRUE.equals(hall.isInMyGameList(GAME)));
        hall.notifyAppSwitch(GAME);
        // Switching to the game makes the core pick its config, and the wait ends when that
        // config's id is "moga".
        DeviceBoot.await("controller mode", () -> GamepadDbManager.getInstance().getGameUseConfig(GAME) != null
                && "moga".equals(GamepadDbManager.getInstance().getGameUseConfig(GAME).getConfigId()));
        // idle lets work the switch queued finish before the API is read.
        DeviceBoot.idle();
        // The pad on daemon slot 0 appears to the API as controller 1.
        assertEquals(1, controller.getState(1, 1));
        assertEquals(1, controller.getInfo(2));

        boot.daemon.send(0x00, 0, 0x01, 0x00);
        DeviceBoot.await("A down in " + seen, () -> seen.contains("key 1 96 0"));
        // getKeyCode2 reads 0 for a pressed key and 1 for a released one, as these two asserts
        // show (96 is held down, 110 is not mapped).
        assertEquals(0, controller.getKeyCode2(1, 96));
        // a key and an axis the pad doesn't map read as released and centred; the pad stays connected
        assertEquals(1, controller.getKeyCode2(1, 110));
        assertEquals(0f, controller.getAxisValue(1, 15), 0f);
        // This stick report must reach the listener as axis 0 at 1.0, recorded as "motion 1 1.0".
        boot.daemon.send(0x01, 0, 0xff, 0x80);
        DeviceBoot.await("stick in " + seen, () -> seen.contains("motion 1 1.0"));
        // No "state 1 1 0" yet shows that reading unmapped keys and axes did not disconnect the
        // pad.
        assertFalse(seen.toString(), seen.contains("state 1 1 0"));
        assertEquals(1.0f, controller.getAxisValue(1, 0), 0f);

        // a listed game with no map comes to the front in native mode: the controller API loses the pad
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        hall.addMyGame("com.example.other");
        DeviceBoot.await("other listed", () -> Boolean.TRUE.equals(hall.isInMyGameList("com.example.other")));
        hall.notifyAppSwitch("com.example.other");
        // A non-null config for the game with no map is enough to show the switch has been
        // handled. After it, getState reads 0 while the pad is still connected.
        DeviceBoot.await("native mode", () -> GamepadDbManager.getInstance().getGameUseConfig("com.example.other") != null);
        DeviceBoot.idle();
        assertEquals(0, controller.getState(1, 1));

        boot.daemon.send(0x04, 0, 1, 0);
        // Disconnecting on the daemon must produce a state event with state 1 and action 0 for
        // controller 1.
        DeviceBoot.await("disconnected in " + seen, () -> seen.contains("state 1 1 0"));
        assertEquals(0, controller.getState(1, 1));
    }
}
