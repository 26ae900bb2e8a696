/*
 * Posted to the UI thread by GameDetailPanel.onDownloadError when the error message is non-empty;
 * it logs the message and may show it as a long toast.
 */
package com.prirevo.gamepad.gamedetail;

import android.widget.Toast;

import com.prirevo.gamepad.download.DownloadHelper;
import com.prirevo.gamepad.service.util.Logger;

final class DownloadErrorToastTask
        implements Runnable
{
    final String message;
    final GameDetailPanel owner;

    DownloadErrorToastTask(GameDetailPanel gameDetailPanel, String message)
    {
        owner = gameDetailPanel;
        this.message = message;
    }

    public final void run()
    {
        Logger.getInstance().logFormatted("notfiy toast by error %s", message);
        int downloadState = owner.downloadTask.getState();
        // The controller state is read again when this runs, so the toast appears only if the
        // controller is paused, verifying or idle by then; otherwise the message is just logged.
        if(DownloadHelper.isStatusPaused(downloadState) || DownloadHelper.isStatusVerifying(downloadState) || DownloadHelper.isStatusIdle(downloadState)) {
            Toast.makeText(owner.pageHost.getContext(), message, Toast.LENGTH_LONG).show();
        }
    }
}
