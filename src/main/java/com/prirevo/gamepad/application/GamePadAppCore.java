/*
 * Sets up the hall process, then links the event system to the gamepad service client. A single,
 * lazily created instance registers itself with EventDispatcher as soon as it is built. init then
 * prepares the database, the download manager, the core service, HTTP defaults, storage
 * directories, caches, the image loader and receivers, and activates the dispatcher last.
 * Afterwards onMessage forwards the four listed event types to the client, and handleAction maps
 * each listed action to one client call and returns its result. shutdown expects init to have run
 * first, because the download service is only assigned there.
 */
package com.prirevo.gamepad.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.prirevo.gamepad.crash.CrashReporter;
import com.prirevo.gamepad.data.request.RequestManager;
import com.prirevo.gamepad.db.DatabaseManager;
import com.prirevo.gamepad.download.DownloadManagerProvider;
import com.prirevo.gamepad.receiver.ReceiverManager;
import com.prirevo.gamepad.service.CoreService;
import com.prirevo.gamepad.service.cache.CacheManager;
import com.prirevo.gamepad.service.download.DownloadManager;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventMessage;
import com.prirevo.gamepad.service.event.EventSubscriber;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.net.state.NetworkStateDetector;
import com.prirevo.gamepad.service.storage.StorageProvider;
import com.prirevo.gamepad.service.storage.StorageSettings;
import com.prirevo.gamepad.service.userinfo.manager.UserInfoCache;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.DeviceInfo;
import com.prirevo.gamepad.service.util.FatVolumeScanner;
import com.prirevo.gamepad.service.util.Logger;
import com.prirevo.gamepad.service.util.UuidStore;
import com.prirevo.gamepad.storage.StorageHelper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Core controller of the hall process.
 */
public final class GamePadAppCore implements EventSubscriber {

    /**
     * Action types this subscriber declares through getActionTypes. Each entry has a matching
     * branch in handleAction, so an entry added here without a branch would always get null back.
     */
    private static final List actionTypes = new LinkedList() {
        {
            this.add(ActionType.GET_PRIREVO_GAMEPAD_FIRMEWARE_BUILD_INFO_ACTION);
            this.add(ActionType.GET_PRIREVO_GAMEPAD_SERIALNUMBER_ACTION);
            this.add(ActionType.GET_MY_GAME_LIST);
            this.add(ActionType.DELETE_MY_GAME);
            this.add(ActionType.ADD_MY_GAME);
            this.add(ActionType.IS_IN_MY_GAME_LIST);
            this.add(ActionType.ADD_INSTALL_ITEM);
            this.add(ActionType.UPDATE_GAME_INFO);
            this.add(ActionType.CHECK_APK_UPDATE);
            this.add(ActionType.HIDE_APK_UPDATE_DIALOG);
            this.add(ActionType.ON_HALL_RESUME);
        }
    };

    /**
     * Event types declared through getEventTypes, with one onMessage branch per entry.
     * ON_APP_SWITCH is acted on only when the message source is 3.
     */
    private static final List eventTypes = new LinkedList() {
        private static final long serialVersionUID = 1L;

        {
            this.add(EventType.ON_APP_SWITCH);
            this.add(EventType.DOWNLOAD_GAME_START_STATISTICS);
            this.add(EventType.DOWNLOAD_GAME_FINISHED_STATISTICS);
            this.add(EventType.GAME_SCENE_VISIT_STATISTICS);
        }
    };

    /**
     * Created on the first getInstance call, and building it registers it with EventDispatcher.
     */
    private static GamePadAppCore instance = null;
    private Application app;
    /**
     * Root storage directory chosen in init, with appcache, logfiles and imgcache below it. It is
     * null until init runs.
     */
    private String cacheDir;

    /**
     * Only filled in while still null, so a second init keeps the first log directory.
     */
    private String logDir;
    /**
     * Assigned near the end of init and stopped in shutdown.
     */
    private DownloadManager downloadService;
    private RequestManager dataStore;

    /**
     * Taken when the instance is built, before init. Every branch of onMessage and handleAction
     * checks it for null and does nothing if it is.
     */
    private GamepadServiceClient statsReporter = GamepadServiceClient.getInstance();

    private GamePadAppCore() {
        EventDispatcher.getInstance().register(this);
    }

    public static GamePadAppCore getInstance() {
        if (instance == null) {
            instance = new GamePadAppCore();
        }
        return instance;
    }

    /**
     * Storage settings are settled before cacheDir is read, directories are created before the
     * caches point into them, and the dispatcher is activated only after everything else is in
     * place.
     */
    public void init(Application app) {
        this.app = app;

        // The returned client is discarded, so the call only makes sure the client singleton
        // exists.
        GamepadServiceClient.getInstance();
        NetworkStateDetector.context = app;

        DatabaseManager.init(app);
        DownloadManagerProvider.getManager().start();

        // Targets CoreService explicitly and limits the intent to this app's own package.
        Intent intent = new Intent(this.app, CoreService.class);
        intent.setPackage(this.app.getPackageName());
        this.app.startService(intent);

        // Set HTTP connection properties.
        System.setProperty("http.keepAlive", "true");

        // Sets the JDK http.maxConnections property, which caps kept-alive connections, to 30.
        System.setProperty("http.maxConnections", String.valueOf(30));

        System.setProperty("http.agent",
                "Mozilla/5.0 (Linux; U; Android 4.4.4; zh-CN; m1 note Build/KTU84P)");
        // A static setting, so automatic redirect following is turned off for every
        // HttpURLConnection in the process.
        HttpURLConnection.setFollowRedirects(false);

        // StorageHelper needs its context before getDownloadPath(), which this class's
        // getDownloadPath also relies on.
        StorageHelper.getInstance().setContext(this.app.getApplicationContext());
        StorageHelper.getInstance().getDownloadPath();
        // A stored storage_status of 1 or 2 is left as is. Any other value, including the default
        // 0 when nothing is stored, makes updateStorageSettings run.
        final int storageMode = this.app.getSharedPreferences("storage_setting", Context.MODE_PRIVATE)
                .getInt("storage_status", 0);
        if (storageMode == 1 || storageMode == 2) {
            /* initialized */
        } else {
            StorageSettings.updateStorageSettings(this.app);
        }

        this.cacheDir = StorageSettings.getStoragePath(this.app);
        // For a null or empty path, the settings are rebuilt once and the path is read again.
        if (TextUtils.isEmpty(this.cacheDir)) {
            StorageSettings.updateStorageSettings(this.app);
            this.cacheDir = StorageSettings.getStoragePath(this.app);
        }

        final File dir = new File(this.cacheDir);
        // mkdirs also creates any missing parent directories, and its boolean result is ignored.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // With cacheDir "/sdcard/x" this gives "/sdcard/x/appcache/". A trailing slash on cacheDir
        // would leave a double slash in the path.
        final String appCacheDir = String.format("%s/appcache/", this.cacheDir);
        final File cache = new File(appCacheDir);
        if (!cache.exists()) {
            cache.mkdirs();
        }

        if (this.logDir == null) {
            this.logDir = String.format("%s/logfiles/", this.cacheDir);
        }

        final File logs = new File(this.logDir);
        if (!logs.exists()) {
            logs.mkdirs();
        }

        // Configure cache manager
        String userDir = String.format("%s/user/",
                StorageProvider.getPrimaryDir(this.app).getPath());
        // A second user directory under the external storage root, passed to UserInfoCache
        // together with the primary one.
        String secondaryUserDir = String.format("%s/.padhall/user/",
                Environment.getExternalStorageDirectory().getPath());
        UserInfoCache.getInstance().init(this.app, userDir, secondaryUserDir);
        // CacheManager receives the appcache path through setCacheType.
        CacheManager.getInstance().setCacheType(appCacheDir);
        dataStore = RequestManager.create(this.app);
        new CrashReporter(this.app).reportPendingCrashes();

        final ImageLoader loader = ImageLoader.getInstance();
        // Image files have no size limit and no reserve directory (the null argument), and are
        // named by an MD5 hash of their URI. The directory is resolved through
        // StorageUtils.getOwnCacheDirectory.
        final UnlimitedDiskCache diskCache = new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(
                this.app.getApplicationContext(), String.format("%s/imgcache", this.cacheDir)), null,
                new Md5FileNameGenerator());
        // Disk copies are written as PNG.
        diskCache.setCompressFormat(Bitmap.CompressFormat.PNG);
        // The memory cache holds at most 1024*1024*2 = 2,097,152 bytes of bitmaps, and only one
        // size of each image is kept in memory.
        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this.app.getApplicationContext()).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(1024 * 1024 * 2))
                .diskCache(diskCache)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).build();

        // Turns off the image loader library's own logging before it is initialised.
        L.writeLogs(false);
        loader.init(config);

        // shutdown calls shutdownExecutor on this instance, so it depends on this assignment.
        this.downloadService = new DownloadManager();

        // ReceiverManager gets its context before register, and shutdown later calls unregister.
        ReceiverManager.setContext(this.app);
        ReceiverManager.register();

        DeviceInfo.init(this.app);

        UuidStore.initDir();

        AppInfo.setContext(this.app);

        FatVolumeScanner.collectFatMounts();

        // Activated only after every component above is ready.
        EventDispatcher.getInstance().activate();
    }

    /**
     * Stops the client's RPC connection, unregisters receivers and this subscriber, releases the
     * database and stops the download executor.
     */
    public void shutdown() {
        Logger.getInstance().error("shut down");
        GamepadServiceClient.getInstance().rpcClient.stop();
        ReceiverManager.unregister();
        EventDispatcher.getInstance().unregister(this);
        DatabaseManager.getInstance().release();
        downloadService.shutdownExecutor();
    }

    public String getCacheDir() {
        return this.cacheDir;
    }

    /**
     * Static, so callers need no instance. The result comes from StorageHelper, which only has its
     * context once init has run.
     */
    public static String getDownloadPath() {
        String downloadPath = null;
        downloadPath = StorageHelper.getInstance().getDownloadPath();
        return downloadPath;
    }

    public RequestManager getDataStore() {
        return this.dataStore;
    }

    /**
     * A payload that is not a JSONObject makes the cast in the download branches throw. The try
     * blocks catch and print that exception, so the event is dropped.
     */
    @Override
    public void onMessage(EventMessage eventMessage) {
        // The source check applies only to this event type. ON_APP_SWITCH from any other source
        // matches none of the later branches and is ignored.
        if (eventMessage.getSource() == 3
                && eventMessage.getType() == EventType.ON_APP_SWITCH.getValue()) {
            if (statsReporter != null) {
                Logger.getInstance().error("on app swtich");
                // This branch has no try block, so a null payload throws from toString back to the
                // caller.
                statsReporter.notifyAppSwitch(eventMessage.getPayload().toString());
            }
        } else if (eventMessage.getType() == EventType.DOWNLOAD_GAME_START_STATISTICS.getValue()) {
            if (statsReporter != null) {
                try {
                    JSONObject message = (JSONObject) eventMessage.getPayload();
                    statsReporter.notifyDownloadGameStart(message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (eventMessage.getType() == EventType.DOWNLOAD_GAME_FINISHED_STATISTICS
                .getValue()) {
            if (statsReporter != null) {
                try {
                    JSONObject message = (JSONObject) eventMessage.getPayload();
                    statsReporter.notifyDownloadGameFinished(message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (eventMessage.getType() == EventType.GAME_SCENE_VISIT_STATISTICS.getValue()) {
            if (statsReporter != null) {
                try {
                    // The payload is passed in string form, while the two download events require
                    // a JSONObject.
                    statsReporter.notifyGameSceneVisit(eventMessage.getPayload().toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the client's result for query and edit actions. It returns null for
     * CHECK_APK_UPDATE, HIDE_APK_UPDATE_DIALOG, ON_HALL_RESUME, any unlisted action, or a null
     * client.
     */
    @Override
    public Object handleAction(ActionType action, Object... params) {
        Object retValue = null;
        if (action == ActionType.GET_PRIREVO_GAMEPAD_SERIALNUMBER_ACTION) {
            if (statsReporter != null) {
                retValue = statsReporter.getGamepadSerialNumber();
            }
        } else if (action == ActionType.GET_PRIREVO_GAMEPAD_FIRMEWARE_BUILD_INFO_ACTION) {
            if (statsReporter != null) {
                retValue = statsReporter.getFirmwareBuildVersion();
            }
        } else if (action == ActionType.GET_MY_GAME_LIST) {
            if (statsReporter != null) {
                retValue = statsReporter.getMyGameList();
            }
        } else if (action == ActionType.DELETE_MY_GAME) {
            if (statsReporter != null) {
                // params[0] must be present and non-null. Any object is accepted through toString.
                retValue = statsReporter.deleteMyGame(params[0].toString());
            }
        } else if (action == ActionType.ADD_MY_GAME) {
            if (statsReporter != null) {
                retValue = statsReporter.addMyGame(params[0].toString());
            }
        } else if (action == ActionType.IS_IN_MY_GAME_LIST) {
            if (statsReporter != null) {
                retValue = statsReporter.isInMyGameList(params[0].toString());
            }
        } else if (action == ActionType.UPDATE_GAME_INFO) {
            if (statsReporter != null) {
                // Expects ten parameters: values at 0 and 7 used through toString, and Integers at
                // 1 to 6, 8 and 9. Any other boxed type throws ClassCastException, and a null
                // Integer throws on intValue.
                retValue = statsReporter.updateGameInfo(params[0].toString(),
                        ((Integer) params[1]).intValue(),
                        ((Integer) params[2]).intValue(),
                        ((Integer) params[3]).intValue(),
                        ((Integer) params[4]).intValue(),
                        ((Integer) params[5]).intValue(),
                        ((Integer) params[6]).intValue(),
                        params[7].toString(),
                        ((Integer) params[8]).intValue(),
                        ((Integer) params[9]).intValue());
            }
        } else if (action == ActionType.ADD_INSTALL_ITEM) {
            if (statsReporter != null) {
                // params[1] must be an Integer or null, because the cast fails on other types.
                retValue = statsReporter.addInstallItem(params[0].toString(),
                        (Integer) params[1]);
            }
        } else if (action == ActionType.CHECK_APK_UPDATE) {
            if (statsReporter != null) {
                statsReporter.checkApkUpdate();
            }
        } else if (action == ActionType.HIDE_APK_UPDATE_DIALOG) {
            if (statsReporter != null) {
                statsReporter.hideApkUpdateDialog();
            }
        } else if (action == ActionType.ON_HALL_RESUME) {
            if (statsReporter != null) {
                statsReporter.onHallResume();
            }
        }
        return retValue;
    }

    @Override
    public List getActionTypes() {
        // Returns the shared static list itself rather than a copy.
        return actionTypes;
    }

    @Override
    public List getEventTypes() {
        return eventTypes;
    }
}
