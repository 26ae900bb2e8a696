/*
 * Runs the core service's config-area start in-process, for tests that cannot boot a full core.
 * start first fakes Wi-Fi and mounted external storage, then hands the application to the helpers
 * that read it, then opens the database, config files and user cache under the primary dir, and
 * finally starts the game manager, config loader and dispatcher. stop releases those parts so
 * start can run again in the same process. install adds a package without a launcher activity, and
 * await polls a condition set by another thread.
 */
package com.prirevo.gamepad.service;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.prirevo.gamepad.service.configmanager.ConfigFileManager;
import com.prirevo.gamepad.service.configmanager.ConfigLoaderManager;
import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.db.game.impl.GameManagerImpl;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.net.state.NetworkStateDetector;
import com.prirevo.gamepad.service.storage.StorageProvider;
import com.prirevo.gamepad.service.userinfo.manager.UserInfoCache;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.DeviceInfo;
import com.prirevo.gamepad.service.util.UuidStore;

import org.robolectric.shadows.ShadowEnvironment;

import stub.android.CoreProcess;

import static org.robolectric.Shadows.shadowOf;

/**
 * The config area's part of the core service's start: ServiceInitializer's calls, with the same
 * dirs, for tests that restart the core or hold several tests in one process (where a booted core
 * can't be made twice); on a device with Wi-Fi and mounted external storage; plus the games
 * installed on that device.
 */
public final class ConfigAreaStart {

    public static void start(Application app) {
        // Wi-Fi and storage state are set before any part that reads them is set up.
        CoreProcess.wifi(app, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NetworkStateDetector.context = app;
        DeviceInfo.init(app);
        AppInfo.setContext(app);
        UuidStore.initDir();
        // The primary dir is the base for the database, the config files and the user cache.
        String baseDir = StorageProvider.getPrimaryDir(app).getPath();
        GamepadDbManager.init(app, baseDir);
        // The config manager gets both dirs with a trailing slash, the primary one and the
        // secondary one.
        ConfigFileManager.getInstance().init(baseDir + "/", StorageProvider.getSecondaryDir(app).getPath() + "/");
        // User info has one dir under the base and one under external storage, in .padhall/user/.
        UserInfoCache.getInstance().init(app, baseDir + "/user/",
                Environment.getExternalStorageDirectory().getPath() + "/.padhall/user/");
        GameManagerImpl.getInstance().init(app);
        // The loader starts only after the database and game manager are ready.
        ConfigLoaderManager.getInstance().start(app);
        EventDispatcher.getInstance().activate();
    }

    public static void stop() {
        // The loader stops first, then the game manager and database are released, and the
        // dispatcher is reset last.
        ConfigLoaderManager.getInstance().stop();
        GameManagerImpl.getInstance().release();
        GamepadDbManager.getInstance().release();
        EventDispatcher.getInstance().reset();
    }

    /**
     * Unlike MyGamesTest.install, no launcher activity is added; the version is fixed at code 7,
     * 1.7, and the label also serves as the application name.
     */
    public static void install(Application app, String packageName, String label) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = packageName;
        pi.versionCode = 7;
        pi.versionName = "1.7";
        pi.applicationInfo = new android.content.pm.ApplicationInfo();
        pi.applicationInfo.packageName = packageName;
        pi.applicationInfo.name = label;
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    /** Waits up to twenty seconds for a condition set by another thread. */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 50 ms give twenty seconds; the loop ends early once the condition holds.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // The condition is checked once more so a late change still counts, and false is returned
        // on timeout instead of throwing.
        return condition.getAsBoolean();
    }
}
