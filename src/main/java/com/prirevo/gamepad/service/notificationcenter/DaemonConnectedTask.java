/*
 * Runs on the main thread when the daemon reports it is connected. It logs the event, shows a
 * delayed floating tip, makes the status view in the shared foreground notification visible, and
 * reposts that notification.
 */
package com.prirevo.gamepad.service.notificationcenter;

import android.view.View;

import com.prirevo.gamepad.service.ViewIds;
import com.prirevo.gamepad.service.ui.FloatNoticeManager;
import com.prirevo.gamepad.service.util.Logger;

final class DaemonConnectedTask implements Runnable {
    final NotificationCenterManager manager;

    DaemonConnectedTask(NotificationCenterManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        Logger.getInstance().error("daemon connected####");
        FloatNoticeManager.getInstance().showDelayedTip("映射服务已开启");
        this.manager.notification.contentView.setViewVisibility(ViewIds.daemon_status, View.VISIBLE);
        // Reposting under the same id replaces the visible notification so the change to the
        // RemoteViews appears.
        this.manager.notificationManager.notify(this.manager.notificationId, this.manager.notification);
    }
}
