/*
 * Keeps the panel and reads its downloadTask field only when run, so it installs whichever task
 * the panel holds at that moment.
 */
package com.prirevo.gamepad.gamedetail;

/**
 * Runnable that hands the host panel's downloaded game to its install (md5 check, then the installer).
 */
final class InstallTask implements Runnable {
    InstallTask(GameDetailPanel gameDetailPanel) {
        this.host = gameDetailPanel;
    }

    @Override
    public final void run() {
        this.host.downloadTask.install();
    }

    final GameDetailPanel host;
}
