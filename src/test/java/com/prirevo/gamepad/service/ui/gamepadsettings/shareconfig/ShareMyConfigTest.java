/*
 * Opens the game's config settings window over a saved custom config and checks three cases: a
 * successful share, a share the server refuses, and the marking of the share button when a newer
 * version of a used shared config exists. Unlike the booted cases, setUp starts the config area,
 * the notice and UI managers and the event dispatcher directly. tearDown stops the config area and
 * the server. Each case changes the server's answers with ApiServer.register and reads the results
 * back from GamepadDbManager and from the last request the server received.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.prirevo.gamepad.service.ui.OverlayWindows.idleUntil;
import static com.prirevo.gamepad.service.ui.OverlayWindows.window;

import android.app.Application;
import android.view.View;

import com.prirevo.gamepad.service.ConfigAreaStart;
import com.prirevo.gamepad.service.ViewIds;
import com.prirevo.gamepad.service.configmanager.ConfigFileManager;
import com.prirevo.gamepad.service.configmanager.ConfigSyncManager;
import com.prirevo.gamepad.service.configmanager.ConfigType;
import com.prirevo.gamepad.service.configmanager.KeyConfigItem;
import com.prirevo.gamepad.service.configmanager.KeyConfigModel;
import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.ui.FloatNoticeManager;
import com.prirevo.gamepad.service.ui.UIManager;
import com.prirevo.gamepad.service.ui.gamepadsettings.configsetting.ConfigSettingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ShareMyConfigTest {

    private static final String GAME = "com.example.racer";
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        ConfigAreaStart.start(app);
        ConfigAreaStart.install(app, GAME, "Racer");
        FloatNoticeManager.getInstance().init(app);
        UIManager.getInstance().init(app);
        EventDispatcher.getInstance().activate();
    }

    @After
    public void tearDown() {
        ConfigAreaStart.stop();
        server.stop();
    }

    /** The settings window of the game, opened over one saved custom config. */
    private ConfigSettingView openedWithACustomConfig() throws Exception {
        KeyConfigModel model = ConfigFileManager.getInstance().createModel(GAME, ConfigType.SCREEN_CUSTOM.getCode());
        model.setTitle("配置1");
        model.addItem(new KeyConfigItem("btn_a", KeyConfigItem.ItemType.TOUCH, "40,50"));
        ConfigSyncManager.getInstance(app).saveConfigModel("Racer", GAME, model);
        // notifyText for the game opens its settings window, which window then looks up; null here
        // would mean it did not open.
        UIManager.getInstance().notifyText(GAME);
        return window(ConfigSettingView.class);
    }

    /** The share button of a non-empty custom list shares its configs under a new user. */
    @Test
    public void sharesTheCustomConfigs() throws Exception {
        ConfigSettingView view = openedWithACustomConfig();
        View share = view.findViewById(ViewIds.btnShareConfig);
        View pc = view.findViewById(ViewIds.btnPc);
        // the PC button shows once the list has loaded
        assertTrue(idleUntil(() -> share.getVisibility() == View.VISIBLE && pc.getVisibility() == View.VISIBLE));
        share.performClick();
        // Sharing ends by storing a share record for the game, so once the record is there the
        // request has finished.
        assertTrue(idleUntil(() -> GamepadDbManager.getInstance().getShareConfigByPackage(GAME) != null));
        org.json.JSONObject shared = server.lastRequest("shareConfigs");
        assertEquals(GAME, shared.getString("gameId"));
        assertEquals(1, shared.getJSONArray("configs").length());
        // A uid other than 0 shows that the share went out under a user created for it.
        assertTrue(shared.getInt("uid") != 0);
    }

    /** A share the server refuses (result 0) shows the failure toast and marks nothing shared. */
    @Test
    public void refusedShareShowsTheFailureToast() throws Exception {
        // The answer is replaced before the window opens, so the very first share request already
        // gets result 0.
        server.register("shareConfigs", request -> new org.json.JSONObject().put("result", 0));
        View share = openedWithACustomConfig().findViewById(ViewIds.btnShareConfig);
        assertTrue(idleUntil(() -> share.getVisibility() == View.VISIBLE));
        share.performClick();
        // Waiting for either toast lets a wrong success fail the next assert at once instead of
        // running out the timeout.
        assertTrue(idleUntil(() -> ShadowToast.showedToast("分享失败") || ShadowToast.showedToast("分享成功")));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertNull(GamepadDbManager.getInstance().getShareConfigByPackage(GAME));
    }

    /** A newer version of the shared config in use marks the share button. */
    @Test
    public void newerVersionOfTheUsedShareMarksTheShareButton() throws Exception {
        // A used shared config sc1 is stored for the game before the window opens, so the window
        // checks it with the server.
        GamepadDbManager.getInstance().saveUseShareConfig("阿飞", GAME, "sc1", "501", 1, 1,
                ConfigType.SCREEN_SHARE.getCode(), "赛车A");
        // The answer waits until the window is shown, as a network answer would.
        java.util.concurrent.CountDownLatch shown = new java.util.concurrent.CountDownLatch(1);
        // The one-element array lets the lambda reach the action that register returns; after the
        // wait the request is handed to that action.
        ApiServer.Action[] check = new ApiServer.Action[1];
        check[0] = server.register("checkShareConfig", request -> {
            // Holds the server's answer for at most 10 s, until the test counts the latch down.
            shown.await(10, java.util.concurrent.TimeUnit.SECONDS);
            return check[0].handle(request);
        });
        UIManager.getInstance().notifyText(GAME);
        ShareImageButton button = window(ConfigSettingView.class).findViewById(ViewIds.btnShare);
        // The button must be attached before the answer is released, so the marking lands on a
        // shown button.
        assertTrue(idleUntil(button::isAttachedToWindow));
        shown.countDown();
        assertTrue(idleUntil(() -> button.getState() == 2));
        // The check was sent with version 1.
        assertEquals(1, server.lastRequest("checkShareConfig").getInt("version"));
    }
}
