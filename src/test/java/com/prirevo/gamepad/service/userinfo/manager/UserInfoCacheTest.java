/*
 * Runs the user info sync against a local API server, then checks the info file in the primary
 * storage dir and the changeUserInfo requests sent for a nickname and an avatar change. A second
 * test checks that a taken nickname leaves the local info as it was. setUp starts the server and
 * the config area, then sets the listener and only then starts the scheduler. It returns once the
 * server has seen a synchronize request and the cache holds the default nickname.
 */
package com.prirevo.gamepad.service.userinfo.manager;

import android.app.Application;

import com.prirevo.gamepad.service.ConfigAreaStart;
import com.prirevo.gamepad.service.storage.StorageProvider;
import com.prirevo.gamepad.service.task.TaskScheduler;
import com.prirevo.gamepad.service.util.DeviceInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;

/** User info is synchronised and a nickname or avatar change reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoCacheTest {
    private ApiServer server;
    private Application app;
    /**
     * Each listener callback lands here as the result and the message joined by a space, so a
     * success reads "1 null". poll with a timeout blocks the test until that callback arrives.
     */
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        ConfigAreaStart.start(app);
        UserInfoCache.getInstance().setListener((result, msg) -> results.add(result + " " + msg));
        // the core's task scheduler runs the user info sync first
        TaskScheduler.getInstance().init(app);
        TaskScheduler.getInstance().start();
        // The sync counts as done once a synchronize request has arrived and the cached nickname
        // is "player" plus the uid, e.g. "player12" for uid 12.
        ConfigAreaStart.await(() -> server.lastRequest("synchronize") != null && ("player"
                + UserInfoCache.getInstance().getUserInfo().getUid()).equals(UserInfoCache.getInstance().getUserInfo().getNickname()));
    }

    @After
    public void tearDown() {
        TaskScheduler.getInstance().stop();
        ConfigAreaStart.stop();
        server.stop();
    }

    /**
     * A missing or unreadable file gives "", so the awaits that compare it with an expected text
     * keep waiting instead of stopping on an IOException.
     */
    private String infoFile() {
        try {
            return new String(Files.readAllBytes(new File(StorageProvider.getPrimaryDir(app).getPath(), "user/info").toPath()));
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    public void syncThenRenameAndNewAvatar() throws Exception {
        int uid = UserInfoCache.getInstance().getUserInfo().getUid();
        // The file holds four CRLF-separated fields: uid, nickname, avatar number (5 after the
        // sync) and 0. For uid 12 it reads "12\r\nplayer12\r\n5\r\n0".
        assertEquals(uid + "\r\nplayer" + uid + "\r\n5\r\n0", infoFile());

        UserInfoCache.getInstance().updateNickname("Neo");
        assertEquals("1 null", results.poll(5, TimeUnit.SECONDS));
        // the callback comes before the save
        ConfigAreaStart.await(() -> "Neo".equals(UserInfoCache.getInstance().getUserInfo().getNickname()));
        UserInfoCache.getInstance().updateAvatar(7);
        assertEquals("1 null", results.poll(5, TimeUnit.SECONDS));
        String expected = uid + "\r\nNeo\r\n7\r\n0";
        ConfigAreaStart.await(() -> expected.equals(infoFile()));

        assertEquals(expected, infoFile());
        JSONObject sent = server.lastRequest("changeUserInfo");
        assertEquals("Neo", sent.getString("nickName"));
        assertEquals(7, sent.getInt("avatarNum"));
        assertEquals(DeviceInfo.getScreenWidth(), sent.getInt("sw"));
        assertEquals(DeviceInfo.getScreenHeight(), sent.getInt("sh"));
    }

    /** A nickname another user holds is refused and the local info is kept. */
    @Test
    public void takenNicknameIsRefused() throws Exception {
        int uid = UserInfoCache.getInstance().getUserInfo().getUid();
        UserInfoCache.getInstance().updateNickname("Taken");
        // The server refuses "Taken" with result -1 and its message, which the listener joins as
        // result, space, message.
        assertEquals("-1 用户名已存在！", results.poll(5, TimeUnit.SECONDS));
        assertEquals("player" + uid, UserInfoCache.getInstance().getUserInfo().getNickname());
    }
}
