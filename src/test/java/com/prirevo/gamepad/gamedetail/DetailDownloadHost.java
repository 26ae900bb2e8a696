/*
 * Starts a stub API server whose game files go through a throttled route, launches the hall
 * activity, and gives subclasses helpers to advance time, press gamepad keys, wait for texts or
 * started activities, and confirm dialogs. The slow route holds each range that does not start at
 * byte 0 open, one byte a second, until release is counted down. That keeps a download in progress
 * until a test lets it finish. Every helper works through step, which also runs DataRequestService
 * intents by hand and renders frames, so helpers belong on the test thread after setUp.
 */
package com.prirevo.gamepad.gamedetail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prirevo.gamepad.HallHost;
import com.prirevo.gamepad.MainActivity;
import com.prirevo.gamepad.ShadowAndroidGraphics;
import com.prirevo.gamepad.ShadowGLES20;
import com.prirevo.gamepad.application.GamePadAppCore;
import com.prirevo.gamepad.data.service.DataRequestService;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import stub.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host part of the detail screen's download tests (one class each, since the download controllers live for
 * the process): the hall launched, a slow route for the games' files, and steps of time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = {ShadowAndroidGraphics.class, ShadowGLES20.class},
        instrumentedPackages = {"com.badlogic.gdx.backends.android"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class DetailDownloadHost {
    ApiServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    // Count of one. Counting it down lets every waiting slow response send its rest at once;
    // tearDown always does so, so no handler stays blocked when the server stops.
    final CountDownLatch release = new CountDownLatch(1);
    // Set after the hall launches; the getGameInfo action reads it only when a request arrives.
    File obb;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // the games' files come from a slow route: the first range at once, the others half, then a
        // byte a second (the client's read timeout is 5 s) until the test releases them
        ApiServer.Action info = server.register("getGameInfo", null);
        // The action that register hands back builds the normal reply, which this action then
        // edits before returning it.
        server.register("getGameInfo", request -> {
            JSONObject reply = info.handle(request);
            JSONObject game = reply.getJSONObject("info");
            // Only the path segment changes, so .../files/hall/x.apk becomes .../slow/hall/x.apk
            // on the same server and reaches the route below.
            game.put("downloadURL", game.getString("downloadURL").replace("/files/", "/slow/"));
            // the data packages unpack into the sandbox's storage, not the host's /mnt/sdcard
            for (int i = 0; i < game.getJSONArray("dataPkgs").length(); i++) {
                game.getJSONArray("dataPkgs").getJSONObject(i).put("installPath", obb.getPath());
            }
            return reply;
        });
        server.route("/slow/", exchange -> {
            // Fetches the real bytes from the files route with the same method and Range header,
            // and relays the status and Content-Range so the client sees an ordinary ranged reply.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8020"
                    + exchange.getRequestURI().getPath().replace("/slow/", "/files/")).openConnection();
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            c.setRequestMethod(exchange.getRequestMethod());
            c.setRequestProperty("Range", exchange.getRequestHeaders().getFirst("Range"));
            byte[] body = head ? new byte[0] : ApiServer.readAll(c.getInputStream());
            exchange.getResponseHeaders().set("Content-Range", c.getHeaderField("Content-Range"));
            exchange.sendResponseHeaders(c.getResponseCode(), head ? -1 : body.length);
            // A range from byte 0 goes out whole; any other sends half at once, e.g. 1000 bytes
            // sends 500 and then trickles.
            int sent = exchange.getRequestHeaders().getFirst("Range").startsWith("bytes=0-") ? body.length : body.length / 2;
            exchange.getResponseBody().write(body, 0, sent);
            try {
                // Each one-second await both paces the trickle and ends it once release is counted
                // down; the loop stops one byte short, so the last byte always goes in the write
                // below.
                while (sent < body.length - 1 && !release.await(1, TimeUnit.SECONDS)) {
                    exchange.getResponseBody().write(body, sent++, 1);
                    exchange.getResponseBody().flush();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.getResponseBody().write(body, sent, body.length - sent);
            exchange.close();
        });
        controller = HallHost.launch();
        activity = controller.get();
        // the device's storage: 400 MB free where the games go
        ShadowStatFs.registerStats(GamePadAppCore.getDownloadPath(), 200000, 100000, 100000);
        obb = new File(GamePadAppCore.getDownloadPath(), "obb");
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop();
        HallHost.finish();
    }

    /** 100 ms pass for the app's threads and the main looper's clock; the request services the app started run. */
    void step() throws InterruptedException {
        // The real sleep gives the download threads 100 ms; idleFor moves the Robolectric clock by
        // the same amount so main-looper timers keep pace with them.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent intent;
        // Robolectric only records started services, so each DataRequestService intent is created
        // and started here; other service intents are drained and dropped.
        while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(DataRequestService.class.getName())) {
                Robolectric.buildService(DataRequestService.class, intent).create().startCommand(0, 1);
            }
        }
        HallHost.frames(activity, 2);
    }

    /** Steps until the scene shows the text (at most 20 s); the texts shown. */
    List<String> until(String text) throws InterruptedException {
        // 200 steps of 100 ms give the 20 s limit; the texts come back whether or not the text
        // appeared, so callers assert on them.
        for (int i = 0; i < 200 && !HallHost.texts(HallHost.scene()).contains(text); i++) {
            step();
        }
        return HallHost.texts(HallHost.scene());
    }

    void press(int keyCode) throws InterruptedException {
        HallHost.pad(activity, keyCode);
        for (int i = 0; i < 10; i++) {
            step();
        }
    }

    /** The activity the app started, waited for (at most 20 s). */
    Intent startedActivity() throws InterruptedException {
        // peek leaves the intent queued; get then removes it, so a later call waits for a newer
        // one.
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            step();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Home: A opens the recommend page; Right, Left and A open its first game, the racer. */
    void openRacer() throws InterruptedException {
        press(KeyEvent.KEYCODE_BUTTON_A);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_BUTTON_A);
    }

    /** The download button's progress bar on the detail screen. */
    static Actor progressBar() throws ReflectiveOperationException {
        // The field is private, so reflection reads it from the GameDetailPanel2 found in the
        // current scene.
        java.lang.reflect.Field bar = GameDetailPanel2.class.getDeclaredField("progressBar");
        bar.setAccessible(true);
        return (Actor) bar.get(HallHost.find(HallHost.scene().getRoot(), GameDetailPanel2.class));
    }

}
