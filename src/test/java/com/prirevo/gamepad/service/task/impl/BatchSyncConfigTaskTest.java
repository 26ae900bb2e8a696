package com.prirevo.gamepad.service.task.impl;

import android.app.Application;

import com.prirevo.gamepad.service.ConfigAreaStart;
import com.prirevo.gamepad.service.configmanager.ConfigFileManager;
import com.prirevo.gamepad.service.configmanager.ConfigSyncManager;
import com.prirevo.gamepad.service.configmanager.ConfigType;
import com.prirevo.gamepad.service.configmanager.KeyConfigItem;
import com.prirevo.gamepad.service.configmanager.KeyConfigModel;
import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.db.model.GameConfigItem;
import com.prirevo.gamepad.service.image.ConfigImageCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The batch sync with the server on its period, and the config images into the image cache. */
@RunWith(RobolectricTestRunner.class)
public class BatchSyncConfigTaskTest {
    private static final String PKG = "com.example.racer";
    private ApiServer server;

    @After
    public void tearDown() {
        ConfigAreaStart.stop();
        server.stop();
    }

    @Test
    public void syncReplacesDefaultsUploadsCustomsFetchesImagesAndGameInfo() throws Exception {
        server = ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // ConfigAreaStart starts the parts the task uses, and install registers the game, before
        // any database or config manager call below.
        ConfigAreaStart.start(app);
        ConfigAreaStart.install(app, PKG, "Racer");
        GamepadDbManager db = GamepadDbManager.getInstance();
        // an old default config, a custom one saved while offline (with its image), old game flags
        ConfigFileManager.getInstance().saveConfig(PKG, ConfigType.SCREEN_DEFAULT, "btn_a 1 96".getBytes(), "901", "901", 1, 1, 0, 0, 0);
        db.saveGameConfigItemFull(PKG, "", 0, 0, "Racer", "901", "901", 0, 1, 0, "Old", "");
        KeyConfigModel custom = ConfigFileManager.createModel(PKG, ConfigType.SCREEN_CUSTOM.getCode());
        custom.addItem(new KeyConfigItem("btn_b", KeyConfigItem.ItemType.TOUCH, "30,30"));
        custom.setTitle("配置1");
        ConfigSyncManager.getInstance(app).saveConfigModel("Racer", PKG, custom);
        // The row saved for the custom config is found by its ranking. It gives the path where the
        // image cache expects that config's image.
        GameConfigItem saved = db.findGameConfigItem(PKG, ConfigType.SCREEN_CUSTOM.getCode(), custom.getRanking());
        File image = new File(ConfigImageCache.getFullPath(saved));
        image.getParentFile().mkdirs();
        // Copies a real PNG from the server's data folder, so the image file exists and is
        // non-empty.
        Files.copy(new File(ApiServer.DATA_DIR, "files/configs/racer.png").toPath(), image.toPath());
        db.saveGameInfo(PKG, 0, 1, null, 0, 0, 0, "", 0, 1);

        BatchSyncConfigTask task = new BatchSyncConfigTask(app);
        // The database checks run straight after execute, while the default images are awaited
        // separately below.
        task.execute();

        List<GameConfigItem> defaults = db.getGameConfigItems(PKG, ConfigType.SCREEN_DEFAULT.getCode());
        // The two server defaults replace the single seeded one, with the version 2 "Racing"
        // config first.
        assertEquals(2, defaults.size());
        assertEquals("Racing", defaults.get(0).getConfigTitle());
        assertEquals(2, defaults.get(0).getConfigVersion());
        assertEquals("配置2", defaults.get(1).getConfigTitle());
        // The custom config keeps its ranking and now holds the id 1000 returned by the server.
        assertEquals("1000", db.findGameConfigItem(PKG, ConfigType.SCREEN_CUSTOM.getCode(), custom.getRanking()).getConfigId());
        assertEquals("Steer with the left stick", db.getGameInfo(PKG).getEditorWords());
        assertTrue(ConfigAreaStart.await(() -> new File(ConfigImageCache.getFullPath(defaults.get(0))).length() > 0
                && new File(ConfigImageCache.getFullPath(defaults.get(1))).length() > 0));

        // the period comes round again before the 20 minutes are over: nothing is sent
        int sent = server.received.size();
        // Counting the server's requests before this run shows the task stops before contacting
        // the server.
        task.execute();
        assertEquals(sent, server.received.size());
    }
}
