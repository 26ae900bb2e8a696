/*
 * Download listener for FileSyncTask. startDownload passes the URL and target path to the owner's
 * DownloadManager and registers itself as the listener. Both the progress and finish callbacks
 * delete a side file named after the target plus .cfg. verifyMd5 lets subclasses compare the
 * downloaded file with the expected hash.
 */
package com.prirevo.gamepad.service.task.impl;

import com.prirevo.gamepad.service.download.DownloadListener;
import com.prirevo.gamepad.service.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

class DownloadTask implements DownloadListener {

    final FileSyncTask owner;

    protected String fileName;

    protected String saveDir;

    protected String url;

    protected String md5;

    protected String changeLog;

    public DownloadTask(FileSyncTask owner, String fileName, String saveDir, String url, String md5,
            String changeLog) {
        this.owner = owner;
        this.fileName = fileName;
        this.saveDir = saveDir;
        this.url = url;
        this.md5 = md5;
        this.changeLog = changeLog;
    }

    public final void startDownload() {
        // saveDir and fileName are joined with no separator, so saveDir must end with one; for
        // example "dir/" + "a.apk" gives "dir/a.apk".
        String filePath = String.format("%s%s", this.saveDir, this.fileName);
        owner.downloader.createTask(url, filePath, this);
    }

    @Override
    public void onProgress(long progress, long total, int speed) {
        deleteConfigFile();
    }

    @Override
    public final void onFinished() {
        deleteConfigFile();
    }

    private void deleteConfigFile() {
        String configPath = String.format("%s%s.cfg",this.saveDir,
                this.fileName);
        FileUtil.deleteByPath(configPath);
    }

    protected final boolean verifyMd5(File file) {
        // 判断是否正确
        boolean result = false;
        try {
            String fileMd5 = FileUtil.computeMd5(file);
            // A null expected md5 or any hashing error gives false rather than an exception, and
            // the comparison is case-sensitive.
            if (md5 != null && md5.equals(fileMd5)) {
                result = true;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
