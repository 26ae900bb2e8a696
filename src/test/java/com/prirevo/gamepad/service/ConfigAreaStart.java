package com.prirevo.gamepad.service;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.prirevo.gamepad.service.configmanager.ConfigFileManager;
import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.db.game.impl.GameManagerImpl;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.net.state.NetworkStateDetector;
import com.prirevo.gamepad.service.userinfo.manager.UserInfoCache;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.DeviceInfo;
import com.prirevo.gamepad.service.util.UuidStore;

import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * The core service's start of the config area, as ServiceInitializer makes it (that class is not in
 * the build yet), on a device with Wi-Fi; plus the games installed on that device.
 */
public final class ConfigAreaStart {

    public static void start(Application app) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkStateDetector.context = app;
        DeviceInfo.init(app);
        AppInfo.setContext(app);
        UuidStore.initDir();
        GamepadDbManager.init(app, app.getCacheDir().getPath());
        String external = Environment.getExternalStorageDirectory().getPath();
        ConfigFileManager.getInstance().init(app.getFilesDir().getPath() + "/", external + "/.padhub/");
        UserInfoCache.getInstance().init(app, app.getFilesDir().getPath() + "/user/", external + "/.padhall/user/");
        GameManagerImpl.getInstance().init(app);
    }

    public static void stop() {
        GameManagerImpl.getInstance().release();
        GamepadDbManager.getInstance().release();
        EventDispatcher.getInstance().reset();
    }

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

    /** Waits up to five seconds for a condition set by another thread. */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
