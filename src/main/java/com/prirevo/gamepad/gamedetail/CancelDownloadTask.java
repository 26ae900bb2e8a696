/*
 * Runs on a thread started by GameDetailPanel.onDeleteClick and calls delete() on the panel's
 * current download controller.
 */
package com.prirevo.gamepad.gamedetail;

final class CancelDownloadTask
        implements Runnable
{
    final GameDetailPanel owner;

    CancelDownloadTask(GameDetailPanel gameDetailPanel)
    {
        owner = gameDetailPanel;
    }

    public final void run()
    {
        owner.downloadTask.delete();
    }
}
