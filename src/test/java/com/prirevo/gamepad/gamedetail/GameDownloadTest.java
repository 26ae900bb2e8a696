package com.prirevo.gamepad.gamedetail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.prirevo.gamepad.HallHost;
import com.prirevo.gamepad.MainActivity;
import com.prirevo.gamepad.ShadowAndroidGraphics;
import com.prirevo.gamepad.ShadowGLES20;
import com.prirevo.gamepad.application.GamePadAppCore;
import com.prirevo.gamepad.data.service.DataRequestService;
import com.prirevo.gamepad.scenes.GameDetailScene;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H9: a game downloaded from its detail screen, from the hall's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = {ShadowAndroidGraphics.class, ShadowGLES20.class},
        instrumentedPackages = {"com.badlogic.gdx.backends.android"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameDownloadTest {
    private ApiServer server;
    private MainActivity activity;
    private final java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // the games' files come from a slow route: each body stops after its first bytes until the test lets it go on
        ApiServer.Action info = server.register("getGameInfo", null);
        server.register("getGameInfo", request -> {
            org.json.JSONObject reply = info.handle(request);
            reply.getJSONObject("info").put("downloadURL", reply.getJSONObject("info").getString("downloadURL").replace("/files/", "/slow/"));
            return reply;
        });
        server.route("/slow/", exchange -> {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:8020"
                    + exchange.getRequestURI().getPath().replace("/slow/", "/files/")).openConnection();
            c.setRequestMethod(exchange.getRequestMethod());
            c.setRequestProperty("Range", exchange.getRequestHeaders().getFirst("Range"));
            byte[] body = "HEAD".equals(exchange.getRequestMethod()) ? new byte[0] : ApiServer.readAll(c.getInputStream());
            exchange.getResponseHeaders().set("Content-Range", c.getHeaderField("Content-Range"));
            exchange.sendResponseHeaders(c.getResponseCode(), "HEAD".equals(exchange.getRequestMethod()) ? -1 : body.length);
            // the first range at once; the others half, then a byte a second (the client's read timeout is 5 s) until released
            int sent = exchange.getRequestHeaders().getFirst("Range").startsWith("bytes=0-") ? body.length : body.length / 2;
            exchange.getResponseBody().write(body, 0, sent);
            try {
                while (sent < body.length - 1 && !release.await(1, java.util.concurrent.TimeUnit.SECONDS)) {
                    exchange.getResponseBody().write(body, sent++, 1);
                    exchange.getResponseBody().flush();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.getResponseBody().write(body, sent, body.length - sent);
            exchange.close();
        });
        activity = HallHost.launch().get();
        // the device's storage: 400 MB free where the games go
        ShadowStatFs.registerStats(GamePadAppCore.getSessionId(), 200000, 100000, 100000);
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop();
        HallHost.finish();
    }

    /** Frames, with the request services the app started run, until the scene shows the text (at most 20 s). */
    private List<String> until(String text) throws InterruptedException {
        for (int i = 0; i < 200 && !HallHost.texts(HallHost.scene()).contains(text); i++) {
            step();
        }
        return HallHost.texts(HallHost.scene());
    }

    /** The download button's progress bar on the detail screen. */
    private static com.badlogic.gdx.scenes.scene2d.Actor progressBar() throws ReflectiveOperationException {
        java.lang.reflect.Field bar = GameDetailPanel2.class.getDeclaredField("progressBar");
        bar.setAccessible(true);
        return (com.badlogic.gdx.scenes.scene2d.Actor) bar.get(find(HallHost.scene().getRoot(), GameDetailPanel2.class));
    }

    private static com.badlogic.gdx.scenes.scene2d.Actor find(com.badlogic.gdx.scenes.scene2d.Actor actor, Class<?> type) {
        if (type.isInstance(actor)) {
            return actor;
        }
        if (actor instanceof com.badlogic.gdx.scenes.scene2d.Group) {
            for (com.badlogic.gdx.scenes.scene2d.Actor child : ((com.badlogic.gdx.scenes.scene2d.Group) actor).getChildren()) {
                com.badlogic.gdx.scenes.scene2d.Actor found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void press(int keyCode) throws InterruptedException {
        HallHost.pad(activity, keyCode);
        for (int i = 0; i < 10; i++) {
            step();
        }
    }

    private void step() throws InterruptedException {
        Thread.sleep(100);
        Intent intent;
        while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(DataRequestService.class.getName())) {
                Robolectric.buildService(DataRequestService.class, intent).create().startCommand(0, 1);
            }
        }
        HallHost.frames(activity, 2);
    }

    /** On the mobile network A asks first; after yes the apk downloads, and A installs it once its md5 is checked. */
    @Test
    public void downloadAfterMobileConfirmationThenInstall() throws Exception {
        press(KeyEvent.KEYCODE_BUTTON_A);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_BUTTON_A);
        assertTrue(until("下载").toString(), HallHost.scene() instanceof GameDetailScene);
        assertTrue(HallHost.texts(HallHost.scene()).toString(), HallHost.texts(HallHost.scene()).contains("Racer"));
        HallHost.pad(activity, KeyEvent.KEYCODE_BUTTON_A);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(until("暂停").toString(), HallHost.texts(HallHost.scene()).contains("暂停"));
        assertTrue(progressBar().isVisible());
        release.countDown();
        List<String> texts = until("安装");
        assertTrue(texts.toString(), texts.contains("安装"));
        HallHost.pad(activity, KeyEvent.KEYCODE_BUTTON_A);
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            step();
        }
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString(), install.getDataString().endsWith("/XQDownLoad/101/com.example.racer/com.example.racer.apk"));
    }

    /** With two downloads running, a third is refused with a toast. */
    @Test
    public void thirdDownloadIsRefused() throws Exception {
        for (int gid : new int[] {101, 103}) {
            HallHost.scenes(activity).showGameDetailById(gid, "recommendGameScene");
            until("下载");
            press(KeyEvent.KEYCODE_BUTTON_A);
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            until("暂停");
        }
        HallHost.scenes(activity).showGameDetailById(102, "recommendGameScene");
        until("下载");
        ShadowAlertDialog.reset();
        press(KeyEvent.KEYCODE_BUTTON_A);
        assertEquals("最多只能同时下载2个游戏！请稍后再试", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
