package com.prirevo.gamepad.gamedetail;

import com.prirevo.gamepad.service.util.Logger;

/**
 * Started by restartDownload on its own thread. It logs when downloadTask.start() returns false.
 */
final class RestartDownloadTask
        implements Runnable
{
    final GameDetailPanel owner;

    RestartDownloadTask(GameDetailPanel gameDetailPanel)
    {
        owner = gameDetailPanel;
    }

    public final void run()
    {
        if(!owner.downloadTask.start()) {
            Logger.getInstance().error("downlaod failed,maybe reject submit download task");
        }
    }
}
