package com.prirevo.gamepad.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.notificationcenter.NotificationCenterManager;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stub.daemon.StandInDaemon;

/**
 * The device side of the core tests: the app installed on a device with Wi-Fi and mounted storage,
 * a fresh core process (the dispatcher holds only what the process registers when its classes
 * load), the stand-in daemon with its pad, and the boot broadcast that makes StartServiceReceiver
 * start the app's services.
 */
public final class DeviceBoot {
    public final StandInDaemon daemon;

    public DeviceBoot() throws Exception {
        // installed with targetSdkVersion 22: every permission the manifest asks for is granted
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Wi-Fi and mounted external storage
        ConfigAreaStart.wifi(app, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the launcher is the task in front
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(java.util.Collections.singletonList(home));
        NotificationCenterManager center = NotificationCenterManager.getInstance();
        EventDispatcher.getInstance().reset();
        EventDispatcher.getInstance().register(center);
        daemon = StandInDaemon.start();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertTrue("daemon link", daemon.awaitClient(5000));
    }

    public void stop() throws Exception {
        daemon.stop();
    }

    /** Runs what the services posted to the main thread (binder connections among them). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 5 s for what the core's threads deliver, running the main thread meanwhile. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
