/*
 * Stand-in for the system starting the app's core process (com.prirevo.gamepad.service.CoreService,
 * as the manifest declares), which Robolectric cannot: it runs one process. When the hall's process
 * starts a service declared in another process (ShadowServiceHost), start() runs this class under
 * Robolectric in a second JVM on the same class path. There Robolectric makes the app's Application
 * from the manifest as the core's process (ShadowCoreProcess), on the same device: the apps installed
 * in the hall's JVM when the service was asked for, Wi-Fi, mounted storage, the launcher in front,
 * and the daemon stand-in with its pad. The service then starts as the system would start it
 * (ShadowServiceHost), and the process runs until the hall's JVM ends. The two meet on local sockets
 * (ShadowLocalServerSocket keeps each name's port in a file both read). Its output goes to
 * core-process.log in the run's socket directory.
 */
package stub.android;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.daemon.StandInDaemon;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCoreProcess.class, ShadowServiceHost.class, ShadowLocalServerSocket.class, ShadowLocalSocket.class})
public class CoreProcess {
    private static Process process;

    /** In the hall's JVM: starts the core's process, once, for the service named. */
    static synchronized void start(ComponentName service) throws IOException {
        // Once the core's JVM runs, later calls are ignored, so a second service named for that
        // process never starts there, where the system would start it in the running process.
        if (process != null) {
            return;
        }
        Application app = RuntimeEnvironment.getApplication();
        List<PackageInfo> apps = new ArrayList<>();
        for (PackageInfo info : app.getPackageManager().getInstalledPackages(0)) {
            if (!info.packageName.equals(app.getPackageName())) {
                apps.add(info);
            }
        }
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(apps);
        ShadowLocalServerSocket.DIR.mkdirs();
        File installed = new File(ShadowLocalServerSocket.DIR, "installed-apps");
        Files.write(installed.toPath(), parcel.marshall());
        parcel.recycle();
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        Collections.addAll(command, "-cp", System.getProperty("java.class.path"),
                "-Dstub.sockets=" + ShadowLocalServerSocket.DIR.getAbsolutePath(),
                "-Dstub.apps=" + installed.getAbsolutePath(), "-Dstub.service=" + service.getClassName(),
                JUnitCore.class.getName(), CoreProcess.class.getName());
        process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(new File(ShadowLocalServerSocket.DIR, "core-process.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
    }

    /** The device the app runs on: every permission it asks for granted, Wi-Fi, mounted storage, the launcher in front. */
    public static void device(Application app) throws PackageManager.NameNotFoundException {
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        wifi(app, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(home));
    }

    /** The device on Wi-Fi, or on no network. */
    public static void wifi(Application app, boolean on) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** In the core's JVM: the process's life, from the service's start until the hall's JVM ends. */
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] bytes = Files.readAllBytes(new File(System.getProperty("stub.apps")).toPath());
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        for (PackageInfo info : parcel.createTypedArrayList(PackageInfo.CREATOR)) {
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        device(app);
        StandInDaemon daemon = StandInDaemon.start();
        // The service gets an intent holding only its class name, so the action, data and extras
        // of the hall's startService call never reach it, unlike on a device.
        app.startService(new Intent().setClassName(app, System.getProperty("stub.service")));
        // the hall's JVM holds this one's input open while it runs
        Thread hall = new Thread(() -> {
            try {
                while (System.in.read() != -1) {
                    // nothing is sent
                }
            } catch (IOException e) {
                // the pipe broke: the hall's JVM ended
            }
        });
        hall.start();
        // the main thread runs what is posted to it, its clock kept near the real one
        while (hall.isAlive()) {
            // The looper's clock moves only by these 20 ms steps, so it falls behind real time by
            // however long the posted work takes; on a device it follows the real uptime.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        daemon.stop();
    }
}
