/*
 * Simulates losing the database while the config caches survive. A config and the config in use
 * are saved and written to the caches, then the sdk.db database is deleted and the area restarted.
 * The first InitConfigTask rebuilds the rows from the caches, and a second run must leave the
 * database alone.
 */
package com.prirevo.gamepad.service.task.impl;

import android.app.Application;

import com.prirevo.gamepad.service.ConfigAreaStart;
import com.prirevo.gamepad.service.configmanager.ConfigType;
import com.prirevo.gamepad.service.db.GamepadDbManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Game usage recorded in the database; on first run the caches are restored (InitConfigTask). */
@RunWith(RobolectricTestRunner.class)
public class InitConfigTaskTest {
    private ApiServer server;

    @After
    public void tearDown() {
        ConfigAreaStart.stop();
        server.stop();
    }

    @Test
    public void firstRunRestoresTheCachesOnce() throws Exception {
        server = ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ConfigAreaStart.start(app);
        GamepadDbManager db = GamepadDbManager.getInstance();
        db.saveGameConfigItem("com.example.racer", "Racer", "0", "0", 1, 1, ConfigType.SCREEN_CUSTOM.getCode(), "Mine");
        db.saveGameUseConfig("com.example.racer", "0", 1, 1, ConfigType.SCREEN_CUSTOM, "Mine");
        // Both caches are written before the database is deleted, so they are all the restore has
        // to work from.
        db.saveConfigCache();
        db.saveConfigUseListCache();
        // the database is lost, the caches stay
        ConfigAreaStart.stop();
        app.deleteDatabase("sdk.db");
        ConfigAreaStart.start(app);
        // Confirms the deletion emptied the database, so the row found after the task can only
        // come from the restore.
        assertNull(GamepadDbManager.getInstance().getGameUseConfig("com.example.racer"));

        new InitConfigTask(app).execute();

        assertEquals("Mine", GamepadDbManager.getInstance().getGameUseConfig("com.example.racer").getConfigTitle());
        assertEquals(1, GamepadDbManager.getInstance()
                .getGameConfigItems("com.example.racer", ConfigType.SCREEN_CUSTOM.getCode()).size());

        // later runs leave the database alone
        GamepadDbManager.getInstance().deleteGameUseConfigByPackage("com.example.racer");
        // The row deleted just above stays gone, which shows the restore happens on the first run
        // only.
        new InitConfigTask(app).execute();
        assertNull(GamepadDbManager.getInstance().getGameUseConfig("com.example.racer"));
    }
}
