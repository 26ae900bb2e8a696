package com.prirevo.gamepad.gamedetail;

import com.prirevo.gamepad.service.util.Logger;

/**
 * Runs on its own thread and only logs when downloadTask.start() returns false.
 */
final class DownloadStartTask
        implements Runnable
{
    final GameDetailPanel owner;

    DownloadStartTask(GameDetailPanel aApp)
    {
        owner = aApp;
    }

    public final void run()
    {
        if(!owner.downloadTask.start()) {
            Logger.getInstance().error("downlaod failed,maybe reject submit download task");
        }
    }
}
