/*
 * Builds the core process's parts in one constructor call, in dependency order. Static helpers get
 * the context first, then the storage-backed managers that need the base directories: databases,
 * config files, user cache and game list. After them come the UI and config loading, update sync,
 * device tracking, daemon watching and the task scheduler. The class keeps only the device manager
 * and the daemon monitor, so destroy can stop them, and reaches every singleton again through
 * getInstance. destroy assumes the constructor has finished, since both fields are set only at its
 * end.
 */
package com.prirevo.gamepad.service;

import android.content.Context;
import android.os.Environment;

import com.prirevo.gamepad.service.configmanager.ConfigFileManager;
import com.prirevo.gamepad.service.configmanager.ConfigLoaderManager;
import com.prirevo.gamepad.service.daemon.DaemonMonitor;
import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.db.game.impl.GameManagerImpl;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.inputdevice.InputDevices;
import com.prirevo.gamepad.service.inputdevice.manager.InputDeviceManagerImpl;
import com.prirevo.gamepad.service.net.state.NetworkStateDetector;
import com.prirevo.gamepad.service.storage.StorageProvider;
import com.prirevo.gamepad.service.task.TaskScheduler;
import com.prirevo.gamepad.service.ui.FloatNoticeManager;
import com.prirevo.gamepad.service.ui.UIManager;
import com.prirevo.gamepad.service.updatemanager.UpdateManager;
import com.prirevo.gamepad.service.userinfo.manager.UserInfoCache;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.DeviceInfo;
import com.prirevo.gamepad.service.util.UuidStore;

/**
 * Starts the parts of the core process for CoreService and stops them in destroy. Runs on the main
 * thread, since the float notices bind their handler to the calling thread. Every event dispatched
 * while the parts start is queued, and delivered once the dispatcher is activated at the end.
 */
final class ServiceInitializer {
    private final Context context;
    private final InputDeviceManagerImpl deviceManager;
    private final DaemonMonitor daemonMonitor;

    ServiceInitializer(Context context) {
        this.context = context;

        // These four static setups have no matching teardown in destroy.
        NetworkStateDetector.context = context;
        DeviceInfo.init(context);
        AppInfo.setContext(context);
        UuidStore.initDir();

        // Databases and config files live in the app's files dir; config files are also kept in
        // the external dir.
        String baseDir = StorageProvider.getPrimaryDir(context).getPath();
        String externalDir = StorageProvider.getSecondaryDir(context).getPath();
        // The database is opened before GameManagerImpl.init, which registers for my-game actions
        // that read and write it.
        GamepadDbManager.init(context, baseDir);
        ConfigFileManager.getInstance().init(baseDir + "/", externalDir + "/");
        // User info gets an internal folder under baseDir and a second one on shared storage, each
        // ending in a slash like the config dirs.
        UserInfoCache.getInstance().init(context, String.format("%s/user/", baseDir),
                String.format("%s/.padhall/user/", Environment.getExternalStorageDirectory().getPath()));
        GameManagerImpl.getInstance().init(context);

        FloatNoticeManager.getInstance().init(context);
        UIManager.getInstance().init(context);
        ConfigLoaderManager.getInstance().start(context);

        // UpdateManager takes the external dir, not baseDir, and its sync starts only after both
        // init calls.
        UpdateManager.getInstance().init(context);
        UpdateManager.getInstance().initDirs(externalDir);
        UpdateManager.getInstance().startSync();

        // InputDevices hands the manager out through its interface, and the cast reaches
        // setContext, start and stop. setContext must come before start, which throws when no
        // context is set.
        this.deviceManager = (InputDeviceManagerImpl) InputDevices.getInstance();
        this.deviceManager.setContext(context);
        this.deviceManager.start();

        // The monitor is created here rather than fetched as a singleton, so destroy stops exactly
        // this instance.
        this.daemonMonitor = new DaemonMonitor(context);
        this.daemonMonitor.start();

        TaskScheduler.getInstance().init(context);
        TaskScheduler.getInstance().start();

        // The start statistics event goes out before activation, so it is delivered together with
        // the events raised above.
        EventDispatcher.getInstance().dispatchEvent(3, EventType.SERVICE_START_STATISTICS, null);
        // Activated last, after every part above is set up.
        EventDispatcher.getInstance().activate();
    }

    /**
     * Stops the parts in the reverse order of their start.
     */
    void destroy() {
        // The database is released last because GameManagerImpl.release waits up to five seconds
        // for its running task, which may still use it.
        TaskScheduler.getInstance().stop();
        this.daemonMonitor.stop();
        // After being stopped, the monitor is also taken off the dispatcher, so no later event
        // reaches it.
        EventDispatcher.getInstance().unregister(this.daemonMonitor);
        this.deviceManager.stop();
        UpdateManager.getInstance().unregister();
        ConfigLoaderManager.getInstance().stop();
        UIManager.getInstance().release();
        GameManagerImpl.getInstance().release();
        GamepadDbManager.getInstance().release();
    }
}
