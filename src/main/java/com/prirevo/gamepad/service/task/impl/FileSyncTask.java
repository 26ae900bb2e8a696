/*
 * Periodic task that asks the server for both an app update and a home config update in one
 * checkAppUpdate call. The request carries device identifiers, the gamepad serial number obtained
 * through EventDispatcher, and the current home config version. An APK is downloaded only when the
 * server returns result 1 and a version code that differs from the recorded one, and the APK
 * directory is not under /data/data/. That download runs asynchronously through the shared
 * DownloadManager. A home config with result 1 is Base64-decoded straight into home.cfg, and its
 * version is stored. The two parts are parsed in separate try blocks, so a failure in one does not
 * skip the other.
 */
package com.prirevo.gamepad.service.task.impl;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.prirevo.gamepad.service.download.DownloadManager;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.net.PadConfigApi;
import com.prirevo.gamepad.service.updatemanager.UpdateManager;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.DeviceInfo;
import com.prirevo.gamepad.service.util.Logger;
import com.prirevo.gamepad.service.util.UuidStore;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public final class FileSyncTask extends BaseSyncTask {

    /**
     * One downloader is shared by every download started here; DownloadTask reaches it through its
     * owner field, and cancel shuts down its executor.
     */
    DownloadManager downloader = new DownloadManager();

    public FileSyncTask(Context context) {
        super(context);
    }

    @Override
    public final String getTaskName() {
        return "FileSyncTask";
    }

    @Override
    public final long getPeriod() {
        // The task ticks every 60000 ms (1 minute), while the 600000 ms (10 minutes) minimum
        // interval limits real syncs to one per 10 minutes.
        return 1000 * 60;
    }

    @Override
    public final long getMinInterval() {
        return 1000 * 60 * 10;
    }

    @Override
    public final void doSync() {
        Logger.getInstance().error("filesync update start");
        // 获取xiaoqi apk 信息
        String deviceSerialNumber = (String) EventDispatcher
                .getInstance()
                .invokeAction(
                        ActionType.GET_PRIREVO_GAMEPAD_SERIALNUMBER_ACTION);
        // 获取手机厂商和型号
        UpdateManager um = UpdateManager.getInstance();
        // If the response is null, neither update part is processed.
        JSONObject json = PadConfigApi.checkAppUpdate(AppInfo.getVersionCode(),
                Build.MODEL, DeviceInfo.getImei(), UuidStore.getUuid(),
                deviceSerialNumber, DeviceInfo.getMacAddress(),
                DeviceInfo.getSubscriberId2(), DeviceInfo.getScreenWidth(),
                DeviceInfo.getScreenHeight(), DeviceInfo.getDensity(),
                um.getHomeCfgVersion());
        // 解析apkurl已经更新信息
        if (json != null) {
            try {
                String apkDir = UpdateManager.getInstance().getApkDir();
                // This checks only the prefix of the raw path string; a directory under
                // /data/data/ is logged and the download is skipped.
                if (apkDir.startsWith("/data/data/")) {
                    // not allow install inner path apk
                    Logger.getInstance().logFormatted(
                            "apk cannot download to inner path %s", apkDir);
                } else {
                    // getString throws when appResult is absent; the outer catch logs that, and
                    // the home config part still runs.
                    String appResultStr = json.getString("appResult");
                    if (!TextUtils.isEmpty(appResultStr)) {
                        try {
                            // appResult arrives as a JSON document nested inside a string, which
                            // is why it is parsed a second time.
                            JSONObject appResult = new JSONObject(appResultStr);
                            int result = appResult.getInt("result");
                            if (result == 1) {
                                String apkUrl = appResult.getString("url");
                                // 比对virsonCode
                                int versionCode = appResult
                                        .getInt("versionCode");
                                int versionCodeLocal = UpdateManager
                                        .getInstance().getUpdateApkVersion();
                                String changeLog = appResult
                                        .getString("changeLog");
                                // Any difference starts a download, including a server version
                                // that is lower than the recorded one.
                                if (versionCodeLocal != versionCode) {
                                    String md5 = appResult.getString("md5");
                                    // For example, versionName "2.1" and appBuildVersion "305"
                                    // give "2.1.305".
                                    String versionName = String.format(
                                            "%s.%s",
                                            appResult.getString("versionName"),
                                            appResult
                                                    .getString("appBuildVersion"));
                                    // Until ApkDownloadTask sees a matching MD5 and calls
                                    // saveUpdateInfo, every later sync that passes these checks
                                    // starts this download again.
                                    new ApkDownloadTask(this, "prirevo.apk",
                                            apkDir, apkUrl, versionCode, md5,
                                            changeLog, versionName)
                                            .startDownload();
                                } else {
                                    // 记录一下不需要更新已经是最新的版本
                                    Logger.getInstance().error(
                                            "apk already update");
                                }
                            } else {
                                String error = appResult.getString("error");
                                Logger.getInstance().logFormatted(
                                        "apk update request failed %s", error);
                            }
                        } catch (Exception ex) {
                            // Errors in the nested object only print a stack trace, while the
                            // outer block logs through Logger.
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.getInstance().logThrowable(ex);
            }
            // 解析home cfg url已经更新信息
            try {
                // homeConfigResult is also a JSON string nested in the response; a missing key
                // throws, and the outer catch logs it.
                String homeConfigStr = json.getString("homeConfigResult");
                if (!TextUtils.isEmpty(homeConfigStr)) {
                    try {
                        JSONObject homeConfigRet = new JSONObject(
                                homeConfigStr);
                        int result = homeConfigRet.getInt("result");
                        if (result == 1) {
                            String content = homeConfigRet
                                    .getString("content");
                            int version = homeConfigRet.getInt("version");
                            // getHomeCfgDir is used as a plain prefix, so it must end with a
                            // separator.
                            String homeCfgPath = String.format("%shome.cfg",
                                    UpdateManager.getInstance()
                                            .getHomeCfgDir());
                            File targetFile = new File(homeCfgPath);
                            if (!targetFile.exists()) {
                                targetFile.createNewFile();
                            }
                            // FileOutputStream truncates any existing home.cfg before the decoded
                            // bytes are written.
                            FileOutputStream fos = new FileOutputStream(
                                    targetFile);
                            // Content that is not valid Base64 makes decode throw
                            // IllegalArgumentException, which the inner catch handles.
                            fos.write(Base64.decode(content, Base64.DEFAULT));
                            fos.close();
                            // The version is stored only after the bytes are written; if decoding
                            // or writing throws, this step is skipped.
                            UpdateManager.getInstance().saveString(
                                    "home_cfg_version_key",
                                    String.valueOf(version));
                        } else {
                            String error = homeConfigRet.getString("error");
                            Logger.getInstance().logFormatted(
                                    "home config update request failed %s",
                                    error);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                Logger.getInstance().logThrowable(ex);
            }
        }
    }

    @Override
    public void cancel() {
        if (downloader != null) {
            // Stops the shared downloader's executor when the scheduler stops.
            downloader.shutdownExecutor();
        }
    }
}
