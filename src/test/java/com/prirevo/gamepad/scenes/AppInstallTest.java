/*
 * Drives the hall through adding an installed app to my games. Two apps are installed that the
 * server does not list as games, so the core's list starts empty. The test opens my games, opens
 * the installed-apps scene from the add tile, and picks Music with the pad. It then checks the
 * core's list, the toast, and the grid shown after returning with B. addTile and tap locate and
 * touch the tile, and the ApiServer and HallHost are set up and torn down around each test.
 */
package com.prirevo.gamepad.scenes;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.prirevo.gamepad.HallHost;
import com.prirevo.gamepad.MainActivity;
import com.prirevo.gamepad.ShadowAndroidGraphics;
import com.prirevo.gamepad.ShadowGLES20;
import com.prirevo.gamepad.ui.item.DetailItem;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stub.android.ShadowLocalServerSocket;
import stub.android.ShadowLocalSocket;
import stub.android.ShadowServiceHost;
import stub.server.ApiServer;

import static com.prirevo.gamepad.HallHost.await;
import static com.prirevo.gamepad.scenes.MyGamesTest.openMyGames;
import static com.prirevo.gamepad.scenes.MyGamesTest.shown;
import static org.junit.Assert.assertEquals;

/** An installed app added to my games (the core's list, over RPC; the hall starts the core's process). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = {ShadowAndroidGraphics.class, ShadowGLES20.class,
        ShadowServiceHost.class, ShadowLocalServerSocket.class, ShadowLocalSocket.class},
        instrumentedPackages = {"com.badlogic.gdx.backends.android"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppInstallTest {
    // Started anew before each test and stopped after it, so every test sees a fresh server.
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started before anything else so the hall's requests during the test can
        // reach it.
        server = ApiServer.start();
        // apps the server doesn't know as games: the core doesn't list them by itself
        MyGamesTest.install("com.example.notes", "Notes");
        MyGamesTest.install("com.example.music", "Music");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Runs after the server stops, ending the hall launched by openMyGames.
        HallHost.finish();
    }

    /** The add tile lists the installed apps; 添加 puts the picked one in the core's list, and my games shows it. */
    @Test
    public void installedAppAddedToMyGames() throws Exception {
        MainActivity activity = openMyGames(0);
        // A grid count of 1 means the add tile alone: neither installed app is in the core's list
        // yet.
        await(activity, "empty list", () -> HallHost.scene() instanceof MyGamesScene && ((MyGamesScene) HallHost.scene()).gameListView.getCount() == 1);
        // the first tap on the add tile focuses it, the second opens the installed apps
        tap(activity, addTile(HallHost.scene().getRoot()));
        tap(activity, addTile(HallHost.scene().getRoot()));
        // Both apps are listed in the order they were installed in setUp.
        await(activity, "installed apps", () -> HallHost.scene() instanceof AppInstallScene && shown().equals(Arrays.asList("Notes", "Music")));
        // Two steps right and two presses of A must end with Music added; the await below checks
        // that the core's list holds com.example.music alone.
        HallHost.pad(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        HallHost.pad(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        HallHost.pad(activity, KeyEvent.KEYCODE_BUTTON_A);
        HallHost.pad(activity, KeyEvent.KEYCODE_BUTTON_A);
        // The core's list names each game by its package, not by its label.
        await(activity, "added", () -> HallHost.myGames().length == 1 && HallHost.myGames()[0].getName().equals("com.example.music"));
        assertEquals("Music已成功添加到我的手柄游戏!", ShadowToast.getTextOfLatestToast());
        // B leaves the installed apps, and my games now shows the added app under its label.
        HallHost.pad(activity, KeyEvent.KEYCODE_BUTTON_B);
        await(activity, "my games", () -> HallHost.scene() instanceof MyGamesScene && shown().equals(Arrays.asList("Music")));
    }

    /** The add tile: the grid item that holds no game. */
    private static Actor addTile(Actor actor) {
        // Game tiles carry a user object, so a DetailItem with none is taken as the add tile.
        if (actor instanceof DetailItem && actor.getUserObject() == null) {
            return actor;
        }
        // Depth-first in child order; the first match wins, and null comes back when no tile
        // exists.
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = addTile(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on the middle of an actor, through the scene's input. */
    private static void tap(MainActivity activity, Actor actor) {
        HallHost.touch(actor);
        // Two frames let the scene handle the touch before the next step runs.
        HallHost.frames(activity, 2);
    }
}
