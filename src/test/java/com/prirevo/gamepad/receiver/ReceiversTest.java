/*
 * Checks the app's receivers against package-removed and boot broadcasts, using a plain
 * Application and the hall database. Each test initialises DatabaseManager, seeds play records and
 * download tasks, and delivers a broadcast through deliver, or sendBroadcast for boot. It then
 * checks the database rows and the broadcasts the receiver sent. closeDatabase resets the database
 * singleton so the next test starts fresh.
 */
package com.prirevo.gamepad.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.prirevo.gamepad.db.DatabaseManager;
import com.prirevo.gamepad.db.model.GamePlay;
import com.prirevo.gamepad.service.CoreService;
import com.prirevo.gamepad.service.StartService;
import com.prirevo.gamepad.service.fastdown.model.DownloadTaskRecord;
import com.prirevo.gamepad.service.fastdown.model.SubTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** The receivers the manifest declares, reached by the platform's broadcasts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReceiversTest {
    private Application app;

    @Before
    public void openDatabase() {
        // @Config replaces the app's own Application class with the plain one, so only
        // DatabaseManager.init prepares state here.
        app = RuntimeEnvironment.getApplication();
        DatabaseManager.init(app);
    }

    /**
     * Delivers a package broadcast to the receiver the manifest declares, as the platform does:
     * Robolectric registers manifest receivers by their actions only, so an intent with package
     * data matches none of them there.
     */
    private void deliver(String action, String pkg) {
        deliver(new Intent(action, Uri.parse("package:" + pkg)));
    }

    private void deliver(Intent intent) {
        // Calls onReceive directly, on the test thread, on every registered receiver whose filter
        // has the intent's action; the data scheme is not matched.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(intent.getAction())) {
                wrapper.getBroadcastReceiver().onReceive(app, intent);
            }
        }
        // Runs any work the receivers posted to the main looper before the test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** hall.db is the hall process's: closed again, so the next test (or the core's database) opens its own. */
    @After
    public void closeDatabase() throws Exception {
        // Release first, then clear the helper class and null the static instance by reflection,
        // so the next test's init finds the field empty.
        DatabaseManager.getInstance().release();
        OpenHelperManager.setOpenHelperClass(null);
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static List<String> recentPackages() {
        List<String> names = new ArrayList<>();
        // getRecentPlays yields plain objects, so each one is cast to GamePlay to read its
        // package.
        for (Object play : DatabaseManager.getInstance().getRecentPlays()) {
            names.add(((GamePlay) play).getPackageName());
        }
        return names;
    }

    private static void addDownload(int gid, String pkg) {
        // The task is saved before its subtask so that getId has a value for the subtask's task
        // id; each task gets one apk subtask on the files route.
        DownloadTaskRecord task = new DownloadTaskRecord();
        task.setGroupId(gid);
        task.setPackageName(pkg);
        DatabaseManager.getInstance().saveDownloadTask(task);
        DatabaseManager.getInstance().saveSubTask(new SubTask(task.getId(), "http://api.example:8020/files/hall/" + pkg + ".apk",
                false, "", task, 0));
    }

    @Test
    public void removedPackageLosesItsDataAndIsBroadcast() {
        DatabaseManager.getInstance().savePlayRecord("com.example.racer", 101);
        DatabaseManager.getInstance().savePlayRecord("com.example.puzzle", 103);
        addDownload(101, "com.example.racer");
        addDownload(103, "com.example.puzzle");

        // Only the racer is removed, so the puzzle checks below show that only the removed
        // package's rows go.
        deliver(Intent.ACTION_PACKAGE_REMOVED, "com.example.racer");

        assertFalse(recentPackages().contains("com.example.racer"));
        assertTrue(recentPackages().contains("com.example.puzzle"));
        assertNull(DatabaseManager.getInstance().findDownloadTask(101, "com.example.racer"));
        DownloadTaskRecord kept = DatabaseManager.getInstance().findDownloadTask(103, "com.example.puzzle");
        // One subtask is still there, so nothing of the other game's download was deleted.
        assertEquals(1, kept.getSubTasks().size());
        Intent sent = null;
        // The last matching broadcast is kept; its gameId extra carries the package name, not the
        // numeric id.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.prirevo.gamepad.uninstall.broadcast".equals(intent.getAction())) {
                sent = intent;
            }
        }
        assertEquals("com.example.racer", sent.getStringExtra("gameId"));
    }

    @Test
    public void updatedPackageKeepsItsData() {
        DatabaseManager.getInstance().savePlayRecord("com.example.racer", 101);
        addDownload(101, "com.example.racer");
        Intent update = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.racer"));
        // EXTRA_REPLACING marks the removal half of an update: play records and downloads must
        // stay and no uninstall broadcast may be sent.
        update.putExtra(Intent.EXTRA_REPLACING, true);

        deliver(update);

        assertTrue(recentPackages().contains("com.example.racer"));
        assertNotNull(DatabaseManager.getInstance().findDownloadTask(101, "com.example.racer"));
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            assertTrue(!"com.prirevo.gamepad.uninstall.broadcast".equals(intent.getAction()));
        }
    }

    @Test
    public void removingTheHallItselfTouchesNothing() {
        // Removing the hall's own package must leave its record and send no uninstall broadcast.
        DatabaseManager.getInstance().savePlayRecord("com.prirevo.gamepad", 0);
        deliver(Intent.ACTION_PACKAGE_REMOVED, "com.prirevo.gamepad");
        assertTrue(recentPackages().contains("com.prirevo.gamepad"));
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            assertTrue(!"com.prirevo.gamepad.uninstall.broadcast".equals(intent.getAction()));
        }
    }

    @Test
    public void bootStartsTheCoreAndTheStartService() {
        // The boot intent carries no data, so sendBroadcast reaches the manifest receivers through
        // Robolectric itself.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
            started.add(intent.getComponent().getClassName());
        }
        // The exact list requires both services, the core first, and no other.
        assertEquals(List.of(CoreService.class.getName(), StartService.class.getName()), started);
    }
}
