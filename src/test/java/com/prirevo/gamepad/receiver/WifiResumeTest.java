/*
 * Saves a download record for the racer's apk, sets the network to mobile and then to Wi-Fi
 * through connectivity broadcasts, and drives the app until its download broadcast reports result
 * type 3. The receiver registered in start collects each broadcast's resultType in order. runUntil
 * runs the started request services and the main looper by hand, since Robolectric does neither on
 * its own. The server's log must then show that the resumed task asked for game 101's info.
 */
package com.prirevo.gamepad.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.prirevo.gamepad.application.GamePadAppCore;
import com.prirevo.gamepad.data.service.DataRequestService;
import com.prirevo.gamepad.db.DatabaseManager;
import com.prirevo.gamepad.service.fastdown.model.DownloadTaskRecord;
import com.prirevo.gamepad.service.fastdown.model.SubTask;
import com.prirevo.gamepad.service.fastdown.util.PathUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import stub.server.ApiServer;

/** A paused game download continues when Wi-Fi comes back. */
@RunWith(RobolectricTestRunner.class)
public class WifiResumeTest {
    private ApiServer server;
    private Application app;
    /**
     * The resultType of each download broadcast, in arrival order; 0 when the extra is missing.
     */
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getIntExtra("resultType", 0));
            }
        }, new IntentFilter("com.prirevo.gamepad.download.broadcast"));
    }

    @After
    public void stop() {
        server.stop();
    }

    private void connectivity(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes a connected one of the given type before the broadcast, so a
        // receiver that reads connectivity sees the new type.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the request services the app started and the main looper, until the download broadcast the result. */
    private void runUntil(int resultType) throws InterruptedException {
        // 1500 rounds with a 10 ms sleep each, about 15 s, starting at most one service intent per
        // round.
        for (int i = 0; i < 1500 && !results.contains(resultType); i++) {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null && DataRequestService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(DataRequestService.class, intent).create().startCommand(0, 1);
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A download of the racer's apk, paused by the network's loss. The record carries no worker
     * progress file, so this checks that the task is taken up again and runs to its end; the bytes
     * of a download are the download tests'.
     */
    private static void pausedDownload() {
        DownloadTaskRecord task = new DownloadTaskRecord();
        task.setGroupId(101);
        task.setPackageName("com.example.racer");
        task.setAppName("Racer");
        task.setDownloadPath(GamePadAppCore.getDownloadPath());
        // Saving assigns the task id that the subtask's constructor below takes.
        DatabaseManager.getInstance().saveDownloadTask(task);
        SubTask apk = new SubTask(task.getId(), "http://api.example:8020/files/hall/com.example.racer.apk", false, "", task, 0);
        apk.setMd5("8dff6387716cdca38c3d15aa05fe77aa");
        // Size and length are both 2368, the apk's full size, split over 3 workers, with the
        // working URL equal to the original one.
        apk.setFileSize(2368);
        apk.setDownloadStatus(2);
        apk.setDownloadFilePath(PathUtil.getDownloadFilePath(apk));
        apk.setFileLength(2368);
        apk.setWorkerCount(3);
        apk.setPartialDownload(true);
        apk.setWorkingUrl(apk.getOriginalUrl());
        DatabaseManager.getInstance().saveSubTask(apk);
        // the device's storage: 400 MB free where the games go
        ShadowStatFs.registerStats(GamePadAppCore.getDownloadPath(), 200000, 100000, 100000);
    }

    @Test
    public void pausedDownloadCompletesWhenWifiReturns() throws Exception {
        pausedDownload();
        // Mobile first and then Wi-Fi, so the test exercises a change to Wi-Fi rather than a first
        // connection.
        connectivity(ConnectivityManager.TYPE_MOBILE);
        connectivity(ConnectivityManager.TYPE_WIFI);
        // The loop gives up silently, so the assertTrue below reports the collected results if
        // type 3 never came.
        runUntil(3);

        assertEquals(101, server.lastRequest("getGameInfo").getInt("gid"));
        assertTrue(String.valueOf(results), results.contains(3));
    }
}
