/*
 * Runs one key-configuration upload as a state machine on a pool thread. run executes one step per
 * pass, and each step picks the next with setState. The loop ends when a step sets state 7 or stop
 * clears running, and run then unregisters itself from TaskScheduler. The path from state 0
 * resolves the image paths and screen rotation, renders the configuration image (6), submits it to
 * the server (1), reads back the assigned config id and version (2), and records the configuration
 * as in use in the local database (4). Unmounted storage, an unknown package, a null response or a
 * null rendered bitmap ends the run at state 7. getCacheKey identifies the slot so that
 * TaskScheduler can replace an older task for it.
 */
package com.prirevo.gamepad.service.configmanager.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.prirevo.gamepad.service.image.ConfigImageCache;
import com.prirevo.gamepad.service.image.ImageEntry;
import com.prirevo.gamepad.service.configmanager.ConfigFileManager;
import com.prirevo.gamepad.service.configmanager.ConfigSyncManager;
import com.prirevo.gamepad.service.configmanager.KeyConfigModel;
import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.db.model.BaseConfigItem;
import com.prirevo.gamepad.service.db.model.GameConfigItem;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.DeviceInfo;
import com.prirevo.gamepad.service.util.FileUtil;
import com.prirevo.gamepad.service.util.ImageUtil;
import com.prirevo.gamepad.service.util.Point2;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigFetchTask implements Runnable {

    /**
     * The run loop reads this flag while stop clears it from another thread; volatile makes that
     * change visible to the loop.
     */
    private volatile boolean running = false;
    private Context context;
    private String packageName;
    private KeyConfigModel keyConfig;
    private JSONObject response;
    private String channel;
    private int versionCode;
    private String versionName;
    /**
     * A value of -1 here, together with an empty configId, means the server gave nothing usable.
     * State 4 then falls back to the id and version already held by keyConfig.
     */
    private int configVersion = -1;
    private String configId = "";
    /**
     * Current step, starting at 0. It is written only through setState.
     */
    private int state = 0;
    /**
     * Built in state 0: key holds the path the rendered image is saved to, value holds the final
     * image name and version holds the rotation in degrees.
     */
    private ImageEntry imageFiles;

    private String configTag;

    /**
     * Set to true only once state 0 has resolved paths and rotation with storage mounted; while it
     * is false, state 0 routes to 7.
     */
    private boolean rotationReady = false;

    public ConfigFetchTask(Context context, String packageName, KeyConfigModel keyConfig, String configTag) {
        this.context = context;
        this.running = true;
        this.packageName = packageName;
        this.keyConfig = keyConfig;
        this.configTag = configTag;
    }

    @Override
    public final void run() {
        // Each pass runs exactly one step. The loop exits at state 7, at an unknown state, or
        // after stop.
        while (running) {
            switch (state) {
                case 0:
                    String externalState = Environment.getExternalStorageState();
                    // This setup needs external storage; when storage is not mounted the step only
                    // routes to state 7.
                    if (externalState.equals(Environment.MEDIA_MOUNTED)) {
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        String appSrcImage = "";
                        String configSrcImage = "";
                        String configFinalImage = "";
                        // A saved game config for this package, type and ranking supplies the
                        // paths through ConfigImageCache. Without one, the paths are built from
                        // the bitmap directory and the image names in keyConfig.
                        GameConfigItem gameConfig = GamepadDbManager.getInstance().findGameConfigItem(packageName, keyConfig.getType().getCode(), keyConfig.getRanking());
                        if (gameConfig == null) {
                            appSrcImage = String.format("%s%s", ConfigFileManager.getInstance().getBmDir(packageName, keyConfig.getType().getCode()), keyConfig.getImageName());
                            configSrcImage = String.format("%s%s", ConfigFileManager.getInstance().getBmDir(packageName, keyConfig.getType().getCode()), keyConfig.getConfigImageName());
                            configFinalImage = keyConfig.getImageName();
                        } else {
                            ConfigImageCache.getInstance();
                            appSrcImage = String.format("%s%s", ConfigFileManager.getInstance().getBmDir(gameConfig.getPackageName(), gameConfig.getConfigType()), ConfigImageCache.getFileName((BaseConfigItem) gameConfig));
                            ConfigImageCache.getInstance();
                            configSrcImage = ConfigImageCache.getFullPath(gameConfig);
                            ConfigImageCache.getInstance();
                            configFinalImage = ConfigImageCache.getFileName(gameConfig);
                        }
                        imageFiles = new ImageEntry(appSrcImage);
                        imageFiles.setKey(configSrcImage);
                        imageFiles.setValue(configFinalImage);
                        ImageEntry entry = imageFiles;
                        int rotation = DeviceInfo.getRotation2();
                        Point2 screenPoint = DeviceInfo.getScreenSize();
                        int screenWidth = screenPoint.getX();
                        int screentHeight = screenPoint.getY();
                        // true when the screen size does not match the natural orientation of the rotation
                        boolean rotated = false;
                        // For rotations 0 and 2 (ROTATION_0, ROTATION_180) a screen wider than it
                        // is tall counts as rotated; for 1 and 3 a taller screen does. Example:
                        // rotation 1 with a size of 1080 by 1920 gives rotated = true.
                        if (rotation == 0 || rotation == 2) {
                            if (screenWidth > screentHeight) {
                                rotated = true;
                            } else {
                                rotated = false;
                            }
                        } else {
                            if (screenWidth > screentHeight) {
                                rotated = false;
                            } else {
                                rotated = true;
                            }
                        }
                        // Both branches apply the same mapping: ROTATION_90 gives 270,
                        // ROTATION_270 gives 90, ROTATION_180 gives 180, and anything else gives
                        // 0. Each degree plus the rotation's own angle makes a full turn or zero.
                        int degree = 0;
                        if (!rotated) {
                            if (DeviceInfo.getRotation2() == android.view.Surface.ROTATION_90) {
                                degree = 270;
                            } else if (DeviceInfo.getRotation2() == android.view.Surface.ROTATION_270) {
                                degree = 90;
                            } else if (DeviceInfo.getRotation2() == android.view.Surface.ROTATION_180) {
                                degree = 180;
                            } else
                                degree = 0;
                        } else {
                            if (DeviceInfo.getRotation2() == android.view.Surface.ROTATION_270) {
                                degree = 90;
                            } else if (DeviceInfo.getRotation2() == android.view.Surface.ROTATION_90) {
                                degree = 270;
                            } else if (DeviceInfo.getRotation2() == android.view.Surface.ROTATION_180) {
                                degree = 180;
                            } else
                                degree = 0;
                        }
                        entry.setVersion(degree);
                        rotationReady = true;
                    }

                    // Storage was mounted, so rendering follows through state 3; otherwise the
                    // task ends.
                    if (rotationReady) {
                        setState(3);
                    } else {
                        setState(7);
                    }
                    break;

                case 1: //submitmapping
                    // Submitting needs the installed package's version, so an unknown package ends
                    // the task. The app label serves as the channel when none has been set.
                    PackageInfo packageInfo = AppInfo.getPackageInfo2(packageName);
                    if (packageInfo != null) {
                        versionCode = packageInfo.versionCode;
                        versionName = packageInfo.versionName;
                        if (TextUtils.isEmpty(channel)) {
                            channel = AppInfo.getAppLabel(packageName);
                        }
                        // A null response ends the task before any id is read.
                        response = ConfigSyncManager.getInstance(context).submitConfig(channel, packageName, versionCode,
                                versionName, keyConfig, configTag);
                        setState((response == null) ? 7 : 2);
                    } else {
                        setState(7);
                    }
                    break;

                case 2: //getconfigids
                    try {
                        if (response != null) {
                            // Only the first entry of configs is read. A missing key or an empty
                            // array throws and is caught, which leaves any value not yet read at
                            // its default; the task still moves on to caching.
                            JSONArray err = response.getJSONArray("configs");
                            configVersion = ((JSONObject) err.get(0)).getInt("version");
                            configId = ((JSONObject) err.get(0)).getString("cid");
                            // The id and version are written both to the sync manager's model and
                            // to keyConfig, so later tasks for the same slot start from them.
                            ConfigSyncManager.getInstance(context).updateConfigModel(channel, packageName, keyConfig, configId, configVersion);
                            keyConfig.setId(configId);
                            keyConfig.setVersion(configVersion);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setState(4);
                    break;

                case 3:
                    // Passes straight through to rendering.
                    setState(6);
                    break;

                case 4: //cache
                    // Prefers the server's id and version. An empty id or a version of -1 falls
                    // back to keyConfig, as happens when step 2 could not parse the response.
                    String gameId = TextUtils.isEmpty(configId) ? keyConfig.getId() : configId;
                    int version = (configVersion == -1) ? keyConfig.getVersion() : configVersion;
                    GamepadDbManager.getInstance().saveGameUseConfig(packageName,
                            gameId, version, keyConfig.getRanking(), keyConfig.getType(), keyConfig.getTitle());
                    GamepadDbManager.getInstance().saveConfigUseListCache();
                    setState(7);
                    break;

                case 5: //render
                    String configfile = imageFiles.getPath();
                    Bitmap bm = ImageUtil.loadRotatedBitmap(imageFiles.getVersion(), configfile);
                    ImageUtil.saveBitmap(bm, imageFiles.getName());
                    bm = ImageUtil.renderConfigImage(context, keyConfig, bm);
                    if (bm != null) {
                        ImageUtil.saveBitmap(bm, imageFiles.getKey());
                        FileUtil.deleteByPath(imageFiles.getPath());
                        setState(1);
                    } else {
                        setState(7);
                    }
                    break;

                case 6:
                    // Renders without a base bitmap and saves the result to the key path. A null
                    // result ends the task before anything is submitted.
                    Bitmap bm2 = ImageUtil.renderConfigImage(context, keyConfig, null);
                    if (bm2 != null) {
                        ImageUtil.saveBitmap(bm2, imageFiles.getKey());
                        setState(1);
                    } else {
                        setState(7);
                    }
                    break;

                case 7: //over
                    running = false;
                    break;

                default:
                    running = false;
                    break;
            }
        }
        // Runs however the loop ended. It unregisters this task only if the scheduler still maps
        // the task's key to it.
        TaskScheduler.getInstance().cancel(this);
    }

    /**
     * Example: package p, mode 1, type code 2 and ranking 0 give "p_1_2_0".
     */
    public final String getCacheKey() {
        return String.format("%s_%s_%s_%s", packageName, keyConfig.getMode(), keyConfig.getType().getCode(), keyConfig.getRanking());
    }

    /**
     * Only clears the flag: the current step finishes, the loop exits before the next step, and
     * run still calls cancel.
     */
    public final void stop() {
        running = false;
    }

    private synchronized void setState(int state) {
        this.state = state;
    }
}
