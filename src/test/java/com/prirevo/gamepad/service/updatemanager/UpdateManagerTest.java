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
import com.prirevo.gamepad.service.storage.StorageProvider;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.DeviceInfo;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The daemon files sync and the app update tip of UpdateManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateManagerTest {
    private Application app;
    private UpdateManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInfo.setContext(app);
        DeviceInfo.init(app);
        manager = UpdateManager.getInstance();
        manager.init(app);
        manager.initDirs(StorageProvider.getSecondaryDir(app).getPath());
        EventDispatcher.getInstance().activate();
    }

    @Test
    public void daemonFilesAreUnpackedFromTheBundledZip() throws Exception {
        for (String name : new String[] {"prirevo.d", "prirevo-i.d", "prirevo-7.d", "prirevo.jar"}) {
            new File(manager.getUpdateDir(), name).delete();
        }
        manager.startSync();
        SharedPreferences prefs = app.getSharedPreferences("file_sync_version", Context.MODE_PRIVATE);
        for (int i = 0; i < 100 && prefs.getInt("current_apk_version_key", 0) == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(AppInfo.getVersionCode(), prefs.getInt("current_apk_version_key", 0));
        assertEquals(Boolean.TRUE, EventDispatcher.getInstance().invokeAction(ActionType.CHECK_DAEMON_FILES));
        assertEquals(app.getString(com.prirevo.gamepad.service.ResourceIds2.daemonVersion),
                prefs.getString("daemon_avaiable_version_key", ""));
        assertTrue(new File(manager.getUpdateDir(), "prirevo.d").length() > 0);
    }
}
