/*
 * Runnable that DownloadManager queues on its pool to call start on one task, always with the
 * config file opened, the speed monitor requested and no unzip thread.
 */
package com.prirevo.gamepad.service.download;

final class DownloadTaskRunner implements Runnable {
    final DownloadManager manager;
    final DownloadTask2 task;
    final boolean initConfig;
    final boolean startMonitor;
    final boolean startUnzipThread;
    
    DownloadTaskRunner(final DownloadManager manager, DownloadTask2 task) {
        this.manager = manager;
        this.task = task;
        this.initConfig = true;
        this.startMonitor = true;
        this.startUnzipThread = false;
    }

    
    public final void run() {
        task.start(initConfig, startMonitor, startUnzipThread);
    }

}
