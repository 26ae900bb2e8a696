/*
 * Captures the panel and reads its downloadTask field only when run, so it pauses whichever task
 * the panel holds at that moment.
 */
package com.prirevo.gamepad.gamedetail;

/**
 * Runnable that pauses the host panel's running download when it is executed.
 */
final class DownloadPauseTask implements Runnable {
    DownloadPauseTask(GameDetailPanel gameDetailPanel) {
        this.host = gameDetailPanel;
    }

    @Override
    public final void run() {
        this.host.downloadTask.pause();
    }

    final GameDetailPanel host;
}
