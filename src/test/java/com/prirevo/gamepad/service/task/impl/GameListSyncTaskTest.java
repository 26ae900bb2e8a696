package com.prirevo.gamepad.service.task.impl;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.prirevo.gamepad.service.ConfigAreaStart;
import com.prirevo.gamepad.service.db.game.model.GameModel;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.util.ReferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The game list syncs from the server and updates the my-games list. */
@RunWith(RobolectricTestRunner.class)
public class GameListSyncTaskTest {
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        // not the first run: the one-time check of the installed apps is done
        ReferenceStore.getInstance(app).putBoolean("xiaoqireference", "check_local_games", true);
        // The flag is written before the area starts, so startup already sees it.
        ConfigAreaStart.start(app);
    }

    @After
    public void tearDown() {
        ConfigAreaStart.stop();
        server.stop();
    }

    private static boolean inMyGames(String pkg) {
        // The action result is cast and unboxed, so a null answer would throw rather than count as
        // false.
        return (Boolean) EventDispatcher.getInstance().invokeAction(ActionType.IS_IN_MY_GAME_LIST, pkg);
    }

    @Test
    public void syncAddsInstalledGamesToMyGames() throws Exception {
        // Both apps are installed, but after the sync only the racer is listed, so installation
        // alone does not add a game.
        ConfigAreaStart.install(app, "com.example.racer", "Racer");
        ConfigAreaStart.install(app, "com.example.notes", "Notes");

        new GameListSyncTask(app).execute();

        // Reading with an empty default means the assertion fails if the version was never saved.
        assertEquals("3", app.getSharedPreferences("gameListVersion", 0).getString("gameListVersion", ""));
        assertTrue(ConfigAreaStart.await(() -> inMyGames("com.example.racer")));
        assertFalse(inMyGames("com.example.notes"));
        GameModel[] games = (GameModel[]) EventDispatcher.getInstance().invokeAction(ActionType.GET_MY_GAME_LIST);
        assertEquals(1, games.length);
        assertEquals("com.example.racer", games[0].getName());
        // The installed app's label, "Racer", becomes the game's description.
        assertEquals("Racer", games[0].getDescription());
    }

    /** A game the user took off the list stays off at the next sync; adding it again brings it back. */
    @Test
    public void deletedGameStaysOffUntilAddedAgain() throws Exception {
        ConfigAreaStart.install(app, "com.example.racer", "Racer");
        // The game is deleted before any sync, so the sync below starts with a user-removed entry.
        EventDispatcher.getInstance().invokeAction(ActionType.DELETE_MY_GAME, "com.example.racer");

        EventDispatcher.getInstance().invokeAction(ActionType.SYNC_MY_GAME_LIST);
        // The checkIsGame request shows the sync ran. There is no event for its result, so the 300
        // ms sleep gives the sync time to apply it before the check.
        ConfigAreaStart.await(() -> server.lastRequest("checkIsGame") != null);
        Thread.sleep(300);
        assertFalse(inMyGames("com.example.racer"));

        // Adding the game again returns true and takes effect at once, with no wait.
        assertTrue((Boolean) EventDispatcher.getInstance().invokeAction(ActionType.ADD_MY_GAME, "com.example.racer"));
        assertTrue(inMyGames("com.example.racer"));
    }
}
