/*
 * Runs on the main thread when the daemon reports it has disconnected. It hides the status view in
 * the shared notification and reposts the notification under the same id.
 */
package com.prirevo.gamepad.service.notificationcenter;

import android.view.View;

import com.prirevo.gamepad.service.ViewIds;
import com.prirevo.gamepad.service.util.Logger;

final class DaemonDisconnectedTask implements Runnable {
    final NotificationCenterManager manager;

    DaemonDisconnectedTask(NotificationCenterManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        Logger.getInstance().error("daemon disconnected####");
        // INVISIBLE hides the view but keeps its layout space.
        this.manager.notification.contentView.setViewVisibility(ViewIds.daemon_status, View.INVISIBLE);
        this.manager.notificationManager.notify(this.manager.notificationId, this.manager.notification);
    }
}
