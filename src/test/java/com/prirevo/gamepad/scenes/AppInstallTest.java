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
import stub.core.StandInCore;
import stub.server.ApiServer;

import static com.prirevo.gamepad.scenes.MyGamesTest.await;
import static com.prirevo.gamepad.scenes.MyGamesTest.openMyGames;
import static com.prirevo.gamepad.scenes.MyGamesTest.shown;
import static org.junit.Assert.assertEquals;

/** H12: an installed app added to my games (the core's list, over RPC). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = {ShadowAndroidGraphics.class, ShadowGLES20.class,
        ShadowLocalServerSocket.class, ShadowLocalSocket.class}, instrumentedPackages = {"com.badlogic.gdx.backends.android"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppInstallTest {
    private ApiServer server;
    private StandInCore core;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        core = StandInCore.start();
        MyGamesTest.install("com.example.racer", "Racer");
        MyGamesTest.install("com.example.puzzle", "Block Puzzle");
    }

    @After
    public void tearDown() throws Exception {
        core.stop();
        server.stop();
        HallHost.finish();
    }

    /** H12: the add tile lists the installed apps; 添加 puts the picked one in the core's list, and my games shows it. */
    @Test
    public void installedAppAddedToMyGames() throws Exception {
        MainActivity activity = openMyGames(core);
        await(activity, "empty list", () -> HallHost.scene() instanceof MyGamesScene && ((MyGamesScene) HallHost.scene()).gameListView.getCount() == 1);
        // the first tap on the add tile focuses it, the second opens the installed apps
        tap(activity, addTile(HallHost.scene().getRoot()));
        tap(activity, addTile(HallHost.scene().getRoot()));
        await(activity, "installed apps", () -> HallHost.scene() instanceof AppInstallScene && shown().equals(Arrays.asList("Racer", "Block Puzzle")));
        HallHost.pad(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        HallHost.pad(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        HallHost.pad(activity, KeyEvent.KEYCODE_BUTTON_A);
        HallHost.pad(activity, KeyEvent.KEYCODE_BUTTON_A);
        await(activity, "added", () -> core.games.containsKey("com.example.puzzle"));
        assertEquals("Block Puzzle已成功添加到我的手柄游戏!", ShadowToast.getTextOfLatestToast());
        HallHost.pad(activity, KeyEvent.KEYCODE_BUTTON_B);
        await(activity, "my games", () -> HallHost.scene() instanceof MyGamesScene && shown().equals(Arrays.asList("Block Puzzle")));
    }

    /** The add tile: the grid item that holds no game. */
    private static Actor addTile(Actor actor) {
        if (actor instanceof DetailItem && actor.getUserObject() == null) {
            return actor;
        }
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
        HallHost.frames(activity, 2);
    }
}
