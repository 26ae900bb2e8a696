package com.prirevo.gamepad.gamedetail;

import com.prirevo.gamepad.service.util.Logger;

final class DownloadSubmitTask implements Runnable {
    DownloadSubmitTask(GameDetailPanel gameDetailPanel) {
        this.host = gameDetailPanel;
    }

    @Override
    public final void run() {
        // A download that was not accepted is only logged and never retried.
        if (!this.host.downloadTask.start()) {
            Logger.getInstance().error("downlaod failed,maybe reject submit download task");
        }
    }

    final GameDetailPanel host;
}
