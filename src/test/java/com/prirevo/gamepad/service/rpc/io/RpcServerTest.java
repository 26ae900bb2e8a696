package com.prirevo.gamepad.service.rpc.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.prirevo.gamepad.application.GamepadServiceClient;
import com.prirevo.gamepad.service.DeviceBoot;
import com.prirevo.gamepad.service.db.game.model.GameModel;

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

/** The hall's RPC client calls the core over the local socket; the core answers from its parts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowServiceHost.class, ShadowLocalServerSocket.class, ShadowLocalSocket.class})
public class RpcServerTest {
    // This package is installed in the shadow package manager in setUp, before the service boots.
    private static final String GAME = "com.example.racer";
    private DeviceBoot boot;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.versionCode = 3;
        game.versionName = "1.3";
        shadowOf(app.getPackageManager()).installPackage(game);
        boot = new DeviceBoot();
    }

    @After
    public void tearDown() throws Exception {
        boot.stop();
    }

    @Test
    public void hallGetsThePadSerialAndKeepsItsGamesInTheCore() throws Exception {
        // an ADB pad reports its serial number 0x0001002a through the daemon
        boot.daemon.send(0x04, 0, 0, 0);
        // The two serial messages carry the high half 0x0001 and the low half 0x002a, each as a
        // little-endian byte pair. Together they make 0x1002a, which the client reports as
        // "#65578".
        boot.daemon.send(0x02, 0, 0x01, 0x00);
        boot.daemon.send(0x02, 1, 0x2a, 0x00);
        GamepadServiceClient hall = GamepadServiceClient.getInstance();
        DeviceBoot.await("serial", () -> ("#" + 0x1002a).equals(hall.getGamepadSerialNumber()));

        // The test starts from a package that is installed but not yet in the list.
        assertEquals(Boolean.FALSE, hall.isInMyGameList(GAME));
        hall.addMyGame(GAME);
        DeviceBoot.await("added", () -> Boolean.TRUE.equals(hall.isInMyGameList(GAME)));
        GameModel[] games = (GameModel[]) hall.getMyGameList();
        assertEquals(1, games.length);
        assertEquals(GAME, games[0].getName());
        // The added game is listed under its package name and comes back enabled.
        assertTrue(games[0].isEnabled());

        hall.deleteMyGame(GAME);
        DeviceBoot.await("deleted", () -> Boolean.FALSE.equals(hall.isInMyGameList(GAME)));
        // Disconnects the pad so the service holds no device when boot.stop runs.
        boot.daemon.send(0x04, 0, 1, 0);
    }
}
