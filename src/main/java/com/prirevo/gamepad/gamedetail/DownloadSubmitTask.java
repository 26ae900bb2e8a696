package com.prirevo.gamepad.gamedetail;

import com.prirevo.gamepad.service.util.Logger;

final class DownloadSubmitTask implements Runnable {
    DownloadSubmitTask(GameDetailPanel gameDetailPanel) {
        this.host = gameDetailPanel;
    }

    @Override
    public final void run() {
        // A false result means the download was not accepted; it is only logged and never retried.
        if (!this.host.downloader.submit()) {
            Logger.getInstance().error("downlaod failed,maybe reject submit download task");
        }
    }

    final GameDetailPanel host;
}
