/*
 * Runs the app under Robolectric with a stub API server and two mounted storage volumes backed by
 * temporary folders, then opens the download settings scene with pad key presses. One test checks
 * that both volumes are listed and that choosing the second moves the download path, creates its
 * folder and shows the expected toast. The other checks that choosing the volume already in use
 * changes nothing.
 */
package com.prirevo.gamepad;

import android.content.Context;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.KeyEvent;

import com.prirevo.gamepad.scenes.DownloadSettingsScene;
import com.prirevo.gamepad.storage.StorageHelper;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download path screen lists the storage volumes and picking one sets the path. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = {ShadowAndroidGraphics.class, ShadowGLES20.class},
        instrumentedPackages = {"com.badlogic.gdx.backends.android"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadPathTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ApiServer server;
    private File first;
    private File second;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        first = folder.newFolder("sdcard0");
        // The folders are real directories, so the test can check on disk that choosing a volume
        // creates its download folder.
        second = folder.newFolder("sdcard1");
        StorageManager storage = (StorageManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.STORAGE_SERVICE);
        // Volume 0 is added before volume 1; the tests expect the scene to list them in this
        // order, so one DPAD_DOWN from the first entry reaches the second.
        shadowOf(storage).addStorageVolume(volume("0", first));
        shadowOf(storage).addStorageVolume(volume("1", second));
    }

    @After
    public void tearDown() {
        // Stops the server and finishes the hosted activity so that each test starts from a fresh
        // launch.
        server.stop();
        HallHost.finish();
    }

    private static android.os.storage.StorageVolume volume(String id, File path) {
        // Builds a mounted volume for user 0 whose description is "SD " plus the id.
        return new StorageVolumeBuilder(id, path, "SD " + id, UserHandle.getUserHandleForUid(0), "mounted").build();
    }

    private static MainActivity openDownloadPath() {
        // The key sequence assumes the hall's starting focus and layout; if either changes, the
        // scene check in the first test fails.
        MainActivity activity = HallHost.launch().get();
        HallHost.pad(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        HallHost.pad(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        HallHost.pad(activity, KeyEvent.KEYCODE_BUTTON_A);
        return activity;
    }

    @Test
    public void volumesShowAndPickingTheSecondSetsThePath() {
        MainActivity activity = openDownloadPath();
        assertTrue(HallHost.scene() instanceof DownloadSettingsScene);
        List<String> texts = HallHost.texts(HallHost.scene());
        assertTrue(texts.toString(), texts.contains("存储空间1") && texts.contains("存储空间2"));
        assertTrue(texts.toString(), texts.contains(first.getPath()) && texts.contains(second.getPath()));
        HallHost.pad(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        HallHost.pad(activity, KeyEvent.KEYCODE_BUTTON_A);
        // The stored path ends with a slash while the scene's current-path line has none; for a
        // volume at /tmp/x/sdcard1 they read /tmp/x/sdcard1/XQDownLoad/ and
        // /tmp/x/sdcard1/XQDownLoad.
        assertEquals(second.getPath() + "/XQDownLoad/", StorageHelper.getInstance().getDownloadPath());
        assertTrue(new File(second, "XQDownLoad").isDirectory());
        assertEquals("下载路径修改成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(HallHost.texts(HallHost.scene()).contains("当前下载路径：" + second.getPath() + "/XQDownLoad"));
    }

    @Test
    public void pickingTheVolumeInUseChangesNothing() {
        MainActivity activity = openDownloadPath();
        HallHost.pad(activity, KeyEvent.KEYCODE_BUTTON_A);
        HallHost.pad(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        HallHost.pad(activity, KeyEvent.KEYCODE_BUTTON_A);
        // Clearing the toasts here means the null check below sees only what the last press shows.
        ShadowToast.reset();
        HallHost.pad(activity, KeyEvent.KEYCODE_BUTTON_A);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(second.getPath() + "/XQDownLoad/", StorageHelper.getInstance().getDownloadPath());
    }
}
