package com.prirevo.gamepad.service.configmanager;

import android.app.Application;

import com.prirevo.gamepad.service.ConfigAreaStart;
import com.prirevo.gamepad.service.configmanager.task.ConfigFetchTask;
import com.prirevo.gamepad.service.configmanager.task.TaskScheduler;
import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.db.model.GameConfigItem;
import com.prirevo.gamepad.service.net.PadConfigApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stub.android.CoreProcess;
import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A custom config is saved, rendered and uploaded; then retitled and deleted. */
@RunWith(RobolectricTestRunner.class)
public class ConfigSyncManagerTest {
    private static final String PKG = "com.example.racer";
    /**
     * Type code under which every stored item, config file and image directory in these tests is
     * looked up.
     */
    private static final int CUSTOM = ConfigType.SCREEN_CUSTOM.getCode();
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        ConfigAreaStart.start(app);
        // Only this package is installed, so configs saved for any other package belong to a game
        // that is not installed.
        ConfigAreaStart.install(app, PKG, "Racer");
    }

    @After
    public void tearDown() {
        ConfigAreaStart.stop();
        server.stop();
    }

    /** What the editor stores on save, before a fetch task renders and uploads it. */
    private KeyConfigModel store(String title) {
        // The ranking read from this model later keys both the stored() lookups and the image file
        // names.
        KeyConfigModel model = ConfigFileManager.createModel(PKG, CUSTOM);
        model.addItem(new KeyConfigItem("btn_a", KeyConfigItem.ItemType.TOUCH, "60,40"));
        model.setTitle(title);
        // Only stores the model locally; sending is left to the fetch task or to
        // uploadLocalConfigs.
        ConfigSyncManager.getInstance(app).saveConfigModel("Racer", PKG, model);
        return model;
    }

    private KeyConfigModel save(String title) {
        KeyConfigModel model = store(title);
        // The task is scheduled rather than run, so the caller returns at once and must poll for
        // the upload to finish.
        TaskScheduler.getInstance().schedule(new ConfigFetchTask(app, PKG, model, "screen"));
        return model;
    }

    /**
     * Saved while offline: kept locally under id 0, with its image. The fetch task runs to its end
     * here, so it can't upload the config once Wi-Fi is back.
     */
    private KeyConfigModel savedOffline(String title) {
        CoreProcess.wifi(app, false);
        KeyConfigModel model = store(title);
        new ConfigFetchTask(app, PKG, model, "screen").run();
        // Image names follow screen_<id>_<version>_<ranking>_0_cfg.png; an unsent config has id 0
        // and version 0, so ranking 1 would give screen_0_0_1_0_cfg.png.
        String image = ConfigFileManager.getInstance().getBmDir(PKG, CUSTOM) + "screen_0_0_" + model.getRanking() + "_0_cfg.png";
        assertTrue(new File(image).length() > 0);
        return model;
    }

    private GameConfigItem stored(int ranking) {
        return GamepadDbManager.getInstance().findGameConfigItem(PKG, CUSTOM, ranking);
    }

    @Test
    public void savedConfigIsUploadedAndKeepsTheServersIdAndVersion() throws Exception {
        KeyConfigModel model = save("Drift");

        // Polls until the background task has given the config in use an id other than the local
        // "0", that is, the server's id.
        assertTrue(ConfigAreaStart.await(() -> GamepadDbManager.getInstance().getGameUseConfig(PKG) != null
                && !"0".equals(GamepadDbManager.getInstance().getGameUseConfig(PKG).getConfigId())));
        // The body nests configs twice: the outer array has an entry per game, and each entry has
        // an inner array of that game's configs.
        JSONObject sent = server.lastRequest("batchSubmitPadConfig").getJSONArray("configs").getJSONObject(0)
                .getJSONArray("configs").getJSONObject(0);
        assertEquals("", sent.getString("cid"));
        assertEquals("Drift", sent.getString("title"));
        assertFalse(sent.getString("snapshot").isEmpty());
        GameConfigItem item = stored(model.getRanking());
        assertEquals("1000", item.getConfigId());
        assertEquals(1, item.getConfigVersion());
        assertEquals("1000", GamepadDbManager.getInstance().getGameUseConfig(PKG).getConfigId());
        assertTrue(ConfigFileManager.getInstance().hasConfig(PKG, "1000", 1, model.getRanking(), CUSTOM));
        String bm = ConfigFileManager.getInstance().getBmDir(PKG, CUSTOM);
        // After the upload the image is named with the server's id and version, screen_1000_1_...,
        // rather than screen_0_0_....
        assertTrue(new File(bm, "screen_1000_1_" + model.getRanking() + "_0_cfg.png").length() > 0);
    }

    /** Local configs are uploaded together; one of a game no longer installed, listed last, is left out. */
    @Test
    public void localConfigIsUploadedBesideOneOfAGameNoLongerInstalled() throws Exception {
        KeyConfigModel model = savedOffline("Drift");
        // Saved for a package that ConfigAreaStart never installed, after the racer config, so its
        // entry would come last.
        ConfigSyncManager.getInstance(app).saveConfigModel("Gone", "com.example.gone",
                ConfigFileManager.createModel("com.example.gone", CUSTOM));

        CoreProcess.wifi(app, true);
        ConfigSyncManager.getInstance(app).uploadLocalConfigs();
        // Only one outer entry is sent, the racer's, because the uninstalled game's config is
        // dropped.
        assertEquals(1, server.lastRequest("batchSubmitPadConfig").getJSONArray("configs").length());
        // The offline-saved item takes over the server's id once the upload answers.
        assertEquals("1000", stored(model.getRanking()).getConfigId());
    }

    /** Retitle locally and at the server; delete at the server, or only mark it while offline. */
    @Test
    public void uploadedConfigIsRetitledAndDeleted() throws Exception {
        KeyConfigModel model = save("Drift");
        int ranking = model.getRanking();
        assertTrue(ConfigAreaStart.await(() -> GamepadDbManager.getInstance().getGameUseConfig(PKG) != null
                && "1000".equals(GamepadDbManager.getInstance().getGameUseConfig(PKG).getConfigId())));

        // Called with a new title, removeConfig keeps the item and retitles it locally, in the
        // stored item and in the config in use.
        ConfigSyncManager.getInstance(app).removeConfig(PKG, CUSTOM, ranking, "Grip");
        assertEquals(1, PadConfigApi.changeConfigTitle("1000", "Grip").getInt("result"));
        assertEquals("Grip", stored(ranking).getConfigTitle());
        assertEquals("Grip", GamepadDbManager.getInstance().getGameUseConfig(PKG).getConfigTitle());

        CoreProcess.wifi(app, false);
        // With Wi-Fi off, uploadConfigItem removes the item locally and only records it as
        // deleted; no delete request is sent.
        ConfigSyncManager.getInstance(app).uploadConfigItem(PKG, stored(ranking));
        assertNull(stored(ranking));
        assertEquals(1, GamepadDbManager.getInstance().getDeletedGameConfigItems().size());
        assertNull(server.lastRequest("batchDeletePadConfig"));

        CoreProcess.wifi(app, true);
        // Back online, the recorded deletions go out by cid and the record is emptied. The config
        // files for id 1000, version 1 are gone afterwards.
        ConfigSyncManager.getInstance(app).syncDeletedConfigs();
        assertEquals("1000", server.lastRequest("batchDeletePadConfig").getJSONArray("cids").getString(0));
        assertEquals(0, GamepadDbManager.getInstance().getDeletedGameConfigItems().size());
        assertFalse(ConfigFileManager.getInstance().hasConfig(PKG, "1000", 1, ranking, CUSTOM));
    }

    /**
     * Saved while offline: kept locally under id 0 as the config in use, with its image, and not sent;
     * deleted, it leaves another game's local config of the same ranking.
     */
    @Test
    public void configSavedOfflineStaysLocal() throws Exception {
        KeyConfigModel model = savedOffline("Drift");

        assertNull(server.lastRequest("batchSubmitPadConfig"));
        assertEquals("0", stored(model.getRanking()).getConfigId());
        assertEquals("0", GamepadDbManager.getInstance().getGameUseConfig(PKG).getConfigId());

        KeyConfigModel chess = ConfigFileManager.createModel("org.mine.chess", CUSTOM);
        ConfigSyncManager.getInstance(app).saveConfigModel("Chess", "org.mine.chess", chess);
        // Both packages' configs share a ranking, so the delete below must match on the package as
        // well.
        assertEquals(model.getRanking(), chess.getRanking());
        // Deleting the racer's id-0 item leaves the chess game's item of the same type and ranking
        // untouched.
        ConfigSyncManager.getInstance(app).uploadConfigItem(PKG, stored(model.getRanking()));
        assertNull(stored(model.getRanking()));
        assertEquals("0", GamepadDbManager.getInstance().findGameConfigItem("org.mine.chess", CUSTOM, chess.getRanking()).getConfigId());
    }
}
