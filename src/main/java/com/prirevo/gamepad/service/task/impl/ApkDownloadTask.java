/*
 * Download of an APK that records its version code, change log and version name with UpdateManager
 * once the file on disk matches the expected MD5.
 */
package com.prirevo.gamepad.service.task.impl;

import com.prirevo.gamepad.service.updatemanager.UpdateManager;

import java.io.File;

final class ApkDownloadTask extends DownloadTask {
    final FileSyncTask owner2;

    private int versionCode;

    private String versionName;

    public ApkDownloadTask(FileSyncTask owner,String fileName, String saveDir, String url, int versionCode,
            String md5, String changeLog,String versionName) {
        super(owner,fileName, saveDir, url, md5, changeLog);
        this.owner2 = owner;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    @Override
    public final void onProgress(long progress, long total, int speed) {
      
        // The base call deletes the .cfg side file first. The MD5 is then checked on every
        // progress callback, so saveUpdateInfo can run several times once the file is complete.
        super.onProgress(progress, total, speed);
        String filePath = String.format("%s%s", this.saveDir, this.fileName);
        if (verifyMd5(new File(filePath))) {
            // 校验md5 将版本保存一下
            UpdateManager.getInstance().saveUpdateInfo(versionCode,
                    changeLog, versionName);
        }
    }

}
