/*
 * Exercises three things in UpdateManager: its startup sync of daemon files, its update check with
 * the update tip and the hand-off to the installer, and its handling of daemon version reports.
 * setUp resets the event dispatcher, turns Wi-Fi on and wires the contexts the manager reads. It
 * then initialises the manager with its dirs on secondary storage before activating the
 * dispatcher. tearDown unregisters the manager so the singleton stops receiving events in later
 * cases. syncDaemonFiles is shared by two cases and returns the sync preferences once the sync has
 * written the current app version.
 */
package com.prirevo.gamepad.service.updatemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventMessage;
import com.prirevo.gamepad.service.event.EventSubscriber;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.net.state.NetworkStateDetector;
import com.prirevo.gamepad.service.storage.StorageProvider;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.DeviceInfo;
import com.prirevo.gamepad.service.util.UuidStore;

import android.content.Intent;
import android.view.View;

import com.prirevo.gamepad.service.ViewIds;
import com.prirevo.gamepad.service.task.impl.FileSyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.android.CoreProcess;
import stub.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The daemon files sync and the app update tip of UpdateManager. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private Application app;
    private UpdateManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The reset comes first so that subscribers left by earlier cases are gone before the
        // manager registers again.
        EventDispatcher.getInstance().reset();
        // on Wi-Fi: the core's sync tasks run there (or on mobile data while the hall runs)
        CoreProcess.wifi(app, true);
        NetworkStateDetector.context = app;
        AppInfo.setContext(app);
        DeviceInfo.init(app);
        UuidStore.initDir();
        manager = UpdateManager.getInstance();
        manager.init(app);
        manager.initDirs(StorageProvider.getSecondaryDir(app).getPath());
        EventDispatcher.getInstance().activate();
    }

    @After
    public void tearDown() {
        manager.unregister();
    }

    /** Unpacks the daemon files as at the service's start, and waits for the task's end. */
    private SharedPreferences syncDaemonFiles() throws InterruptedException {
        for (String name : new String[] {"prirevo.d", "prirevo-i.d", "prirevo-7.d", "prirevo.jar"}) {
            // Deleting the four files forces the sync to unpack them again rather than keep copies
            // from an earlier case.
            new File(manager.getUpdateDir(), name).delete();
        }
        manager.startSync();
        SharedPreferences prefs = app.getSharedPreferences("file_sync_version", Context.MODE_PRIVATE);
        // The version key stays 0 until the sync ends; the loop runs up to 100 rounds of 50 ms and
        // idles the main looper so that posted steps run. On timeout the preferences come back
        // unchanged, and the callers' asserts fail.
        for (int i = 0; i < 100 && prefs.getInt("current_apk_version_key", 0) == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return prefs;
    }

    @Test
    public void daemonFilesAreUnpackedFromTheBundledZip() throws Exception {
        SharedPreferences prefs = syncDaemonFiles();

        assertEquals(AppInfo.getVersionCode(), prefs.getInt("current_apk_version_key", 0));
        // With the files unpacked, the dispatcher answers this action with Boolean.TRUE.
        assertEquals(Boolean.TRUE, EventDispatcher.getInstance().invokeAction(ActionType.CHECK_DAEMON_FILES));
        // The recorded daemon version must equal the bundled daemon version resource.
        assertEquals(app.getString(com.prirevo.gamepad.service.ResourceIds2.daemonVersion),
                prefs.getString("daemon_avaiable_version_key", ""));
        assertTrue(new File(manager.getUpdateDir(), "prirevo.d").length() > 0);
    }

    @Test
    public void updateCheckDownloadsTheNewApkWhichTheTipHandsToTheInstaller() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            // the periodic update check: checkAppUpdate on the API stand-in, then the chunked
            // download of the apk, md5-checked, into the apk dir
            new FileSyncTask(app).execute();
            // Polls every 20 ms for up to 6 s until the downloaded apk version reads 2.
            for (int i = 0; i < 300 && manager.getUpdateApkVersion() != 2; i++) {
                Thread.sleep(20);
            }
            assertEquals(2, manager.getUpdateApkVersion());
            // The same run also downloads the home config file, which must hold exactly this text.
            assertEquals("home config placeholder: hall home layout v3\n",
                    new String(java.nio.file.Files.readAllBytes(new File(manager.getHomeCfgDir(), "home.cfg").toPath()), "UTF-8"));
        } finally {
            // The server is stopped before the tip is shown, so the rest runs only on the
            // downloaded apk.
            server.stop();
        }

        // the hall's CHECK_APK_UPDATE
        EventDispatcher.getInstance().invokeAction(ActionType.CHECK_APK_UPDATE);
        shadowOf(Looper.getMainLooper()).idle();
        // A parent means the tip view was added to a window.
        assertTrue(manager.updateInfoView.getParent() != null);

        View update = manager.updateInfoView.findViewById(ViewIds.updateInfoUpdateButton);
        update.performClick();
        // Pressing update starts a view intent with the apk MIME type on the downloaded file and
        // removes the tip.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(new File(manager.getApkDir(), "prirevo.apk").getPath(), install.getData().getPath());
        assertTrue(manager.updateInfoView.getParent() == null);
    }

    @Test
    public void olderDaemonIsUpdatedThroughRootOnceAndScriptsWaitUntilItFinishes() throws Exception {
        syncDaemonFiles();
        // Collects the source of every UPATE_DAEMON event while this subscriber is registered.
        final List<Integer> updates = new ArrayList<>();
        EventSubscriber daemon = new EventSubscriber() {
            @Override
            public List getEventTypes() {
                return Arrays.asList(EventType.UPATE_DAEMON);
            }

            @Override
            public List getActionTypes() {
                return null;
            }

            @Override
            public void onMessage(EventMessage message) {
                updates.add(message.getSource());
            }

            @Override
            public Object handleAction(ActionType type, Object... objs) {
                return null;
            }
        };
        EventDispatcher.getInstance().register(daemon);
        try {
            String bundled = app.getString(com.prirevo.gamepad.service.ResourceIds2.daemonVersion);
            // A report equal to the bundled version starts no update.
            EventDispatcher.getInstance().dispatchEvent(0, EventType.DAEMON_VERSION_RECEIVE, bundled);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(updates.isEmpty());

            EventDispatcher.getInstance().dispatchEvent(0, EventType.DAEMON_VERSION_RECEIVE, "1.0.1");
            // The same differing report sent twice still gives a single update, with source 8.
            EventDispatcher.getInstance().dispatchEvent(0, EventType.DAEMON_VERSION_RECEIVE, "1.0.1");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList(8), updates);
            // The status reads 0 while the update runs and 1 after the finished event.
            assertEquals(0, EventDispatcher.getInstance().invokeAction(ActionType.CHECK_DAEMON_FIRMWARE_UPDATE_STATUS));

            EventDispatcher.getInstance().dispatchEvent(102, EventType.UPATE_DAEMON_FINISHED, null);
            assertEquals(1, EventDispatcher.getInstance().invokeAction(ActionType.CHECK_DAEMON_FIRMWARE_UPDATE_STATUS));
        } finally {
            // Unregistering in finally keeps this subscriber out of later cases, since the
            // dispatcher is shared.
            EventDispatcher.getInstance().unregister(daemon);
        }
    }
}
