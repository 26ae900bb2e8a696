/*
 * Boots a device against a local ApiServer and walks through the shared config list of one game:
 * opening it, loading the next page by scrolling to the end, liking an entry and using it. Waiting
 * relies on OverlayWindows.idleUntil, whose result each step asserts, and window looks up the open
 * overlay of a class, or gives null when there is none. likeCount reads the like total back from
 * the server directly, so the like is checked both in the local database and on the server.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.prirevo.gamepad.service.ui.OverlayWindows.idleUntil;
import static com.prirevo.gamepad.service.ui.OverlayWindows.window;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirevo.gamepad.service.DeviceBoot;
import com.prirevo.gamepad.service.ViewIds;
import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.db.model.UseShareConfigItem;
import com.prirevo.gamepad.service.ui.UIManager;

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
import stub.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi",
        shadows = {ShadowServiceHost.class, ShadowLocalServerSocket.class, ShadowLocalSocket.class})
public class ShareConfigBrowseTest {

    private static final String GAME = "com.example.racer";
    private ApiServer server;
    private Application app;
    private DeviceBoot boot;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        boot = new DeviceBoot();
    }

    @After
    public void tearDown() throws Exception {
        boot.stop();
        server.stop();
    }

    /** The share list opens from the config view, pages on reaching the end, likes one and uses one. */
    @Test
    public void browsesPagesLikesAndUsesASharedConfig() throws Exception {
        UIManager.getInstance().notifyText(GAME);
        // The views opened for the game are posted to the main looper, so they are run before
        // dismissViews; the share window is expected to stay open after it.
        shadowOf(Looper.getMainLooper()).idle();
        UIManager.getInstance().dismissViews();
        ShareConfigView view = window(ShareConfigView.class);
        assertNotNull(view);
        // The first page holds 4 entries.
        assertTrue(idleUntil(() -> view.adapter.getCount() == 4));

        PullToRefreshListView list = view.findViewById(ViewIds.configList);
        ListView inner = list.getRefreshableView();
        // With first visible 1, 3 visible and 4 in total, the last row is on screen; the idle
        // scroll state after it asks for the next page, which adds one entry and moves pageIndex
        // to 2.
        list.onScroll(inner, 1, 3, 4);
        list.onScrollStateChanged(inner, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(idleUntil(() -> view.adapter.getCount() == 5));
        assertEquals(2, view.pageIndex);

        // A new row for entry 0 is built with no recycled view, so its buttons act on that entry,
        // sc1.
        View row = view.adapter.getView(0, null, inner);
        row.findViewById(ViewIds.likeIcon).performClick();
        assertTrue(idleUntil(() -> GamepadDbManager.getInstance().hasShareConfigLike("sc1")));
        // After the like, the server's count for sc1 is expected to be 6.
        assertEquals(6, likeCount("sc1"));

        row.findViewById(ViewIds.actionButton).performClick();
        assertTrue(idleUntil(() -> GamepadDbManager.getInstance().getUseShareConfigByPackage(GAME) != null));
        UseShareConfigItem used = GamepadDbManager.getInstance().getUseShareConfigByPackage(GAME);
        assertEquals("sc1", used.getScid());
        assertEquals("阿飞", used.getNickName());
        // Using a shared config closes the share window.
        assertEquals(null, window(ShareConfigView.class));
    }

    private int likeCount(String scid) throws Exception {
        // The request asks for page 1 with up to 10 entries, so an scid that is not among the
        // first ten reads as -1.
        org.json.JSONObject request = new org.json.JSONObject().put("a", "findShareConfigs").put("gameId", GAME)
                .put("page", 1).put("pageNum", 10);
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(
                "http://api.example:8020/gamepad/api").openConnection();
        http.setDoOutput(true);
        // The API takes a JSON array of requests and answers with an array; only the configs list
        // of the first answer is searched.
        http.getOutputStream().write(new org.json.JSONArray().put(request).toString().getBytes("UTF-8"));
        org.json.JSONArray configs = new org.json.JSONArray(new String(ApiServer.readAll(http.getInputStream()), "UTF-8"))
                .getJSONObject(0).getJSONArray("configs");
        for (int i = 0; i < configs.length(); i++) {
            if (configs.getJSONObject(i).getString("scid").equals(scid)) {
                return configs.getJSONObject(i).getInt("likeCount");
            }
        }
        return -1;
    }
}
