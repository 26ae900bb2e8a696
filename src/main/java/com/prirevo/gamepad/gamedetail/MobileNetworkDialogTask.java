/*
 * Run on the UI thread by checkNetworkBeforeDownload when the network is available but not Wi-Fi.
 * It shows an AlertDialog warning about mobile data use and keeps the request code for the confirm
 * listener.
 */
package com.prirevo.gamepad.gamedetail;

import android.app.AlertDialog;

final class MobileNetworkDialogTask
        implements Runnable
{
    final GameDetailPanel owner;
    final int requestCode;

    MobileNetworkDialogTask(GameDetailPanel gameDetailPanel, int requestCode)
    {
        owner = gameDetailPanel;
        this.requestCode = requestCode;
    }

    public final void run()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.pageHost.getContext());
        builder.setTitle("温馨提示");
        builder.setMessage("您当前使用的是移动网络，下载会消耗较多流量，是否继续下载？");
        // The confirm listener reads this task's requestCode and owner later, which is why the
        // listeners are given this task rather than the panel.
        builder.setPositiveButton("是", new MobileDialogConfirmListener(this));
        builder.setNegativeButton("否", new MobileDialogCancelListener(this));
        builder.create().show();
    }
}
