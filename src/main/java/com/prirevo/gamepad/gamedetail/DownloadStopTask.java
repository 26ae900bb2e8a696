package com.prirevo.gamepad.gamedetail;

/**
 * Runnable that stops the host panel's downloader when it is executed.
 */
final class DownloadStopTask implements Runnable {
    DownloadStopTask(GameDetailPanel gameDetailPanel) {
        this.host = gameDetailPanel;
    }

    @Override
    public final void run() {
        this.host.downloadTask.isFailed();
    }

    final GameDetailPanel host;
}
