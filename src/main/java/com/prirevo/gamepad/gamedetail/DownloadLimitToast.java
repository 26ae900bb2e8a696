/*
 * Keeps the GameDetailPanel it was built with and, when run, shows a short Android toast using
 * that panel's pageHost context.
 */
package com.prirevo.gamepad.gamedetail;

import android.widget.Toast;

/**
 * Shows the two-download limit message.
 */
final class DownloadLimitToast implements Runnable {
    DownloadLimitToast(GameDetailPanel gameDetailPanel) {
        this.host = gameDetailPanel;
    }

    @Override
    public final void run() {
        Toast.makeText(this.host.pageHost.getContext(), "最多只能同时下载2个游戏！请稍后再试", Toast.LENGTH_SHORT).show();
    }

    final GameDetailPanel host;
}
