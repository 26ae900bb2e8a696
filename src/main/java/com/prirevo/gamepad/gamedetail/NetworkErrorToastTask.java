/*
 * Shows a short, fixed network-error toast using the panel host's context; it holds no state
 * besides the panel.
 */
package com.prirevo.gamepad.gamedetail;

import android.widget.Toast;

final class NetworkErrorToastTask
        implements Runnable
{
    final GameDetailPanel owner;

    NetworkErrorToastTask(GameDetailPanel gameDetailPanel)
    {
        owner = gameDetailPanel;
    }

    public final void run()
    {
        // checkNetworkBeforeDownload posts this when no network
        // is available.
        Toast.makeText(owner.pageHost.getContext(), "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
    }
}
