/*
 * Singleton that owns the service's foreground notification and turns dispatcher events into user
 * feedback. start must be called with the service first; it builds the custom notification and the
 * main-looper handler. After that, onMessage dispatches on the event source. Daemon connect or
 * disconnect events post tasks that toggle the status view, launch failures start a device report
 * task, and gamepad connect or disconnect events show floating tips.
 */
package com.prirevo.gamepad.service.notificationcenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.os.Handler;
import android.widget.RemoteViews;

import com.prirevo.gamepad.service.LayoutIds;
import com.prirevo.gamepad.service.ResourceIds;
import com.prirevo.gamepad.service.ViewIds;
import com.prirevo.gamepad.service.daemon2.DaemonManager;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventMessage;
import com.prirevo.gamepad.service.event.EventSubscriber;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.ui.FloatNoticeManager;
import com.prirevo.gamepad.service.util.LaunchIntents;
import com.prirevo.gamepad.service.util.Logger;

import java.util.LinkedList;
import java.util.List;

public final class NotificationCenterManager implements EventSubscriber {
    /**
     * Created eagerly, so it registers with the dispatcher when the class loads, before start has
     * run.
     */
    private static NotificationCenterManager instance = new NotificationCenterManager();
    private Service service;
    private Handler handler;
    /**
     * Package-private so the daemon tasks can edit the notification and repost it through this
     * manager.
     */
    NotificationManager notificationManager;
    Notification notification;

    /**
     * Used both as the PendingIntent request code and as the foreground notification id, so
     * reposts replace the same notification.
     */
    int notificationId = 10000;
    /**
     * The event types this subscriber asks the dispatcher for. The anonymous LinkedList subclass
     * fills the list in its initializer.
     */
    private final List events = new LinkedList() {
        private static final long serialVersionUID = 1L;

        {
            add(EventType.DAEMON_CONNECT);
            add(EventType.ROOT_LAUNCH_DAEMON);
            add(EventType.ADB_LAUNCH_DAEMON_FAILED);
            add(EventType.ADB_GAMEPAD_CONNECT);
            add(EventType.ADB_GAMEPAD_DISCONNECT);
            add(EventType.STANDARD_HID_GAMEPAD_CONNECT);
            add(EventType.STANDARD_HID_GAMEPAD_DISCONNECT);
            add(EventType.PRIREVO_RFCOMM_GAMEPAD_CONNECT);
            add(EventType.PRIREVO_RFCOMM_GAMEPAD_DISCONNECT);
            add(EventType.PRIREVO_OTG_GAMEPAD_CONNECT);
            add(EventType.PRIREVO_OTG_GAMEPAD_DISCONNECT);
        }
    };

    private NotificationCenterManager() {
        EventDispatcher.getInstance().register(this);
    }

    public static final NotificationCenterManager getInstance() {
        return instance;
    }

    /**
     * Must run before any daemon connect event is handled, because post uses the handler created
     * here.
     */
    public final void start(Service service) {
        this.service = service;
        this.handler = new Handler(service.getMainLooper());
        this.notificationManager = (NotificationManager) this.service
                .getSystemService(Service.NOTIFICATION_SERVICE);
        PendingIntent pending = PendingIntent.getActivity(this.service, this.notificationId,
                LaunchIntents.getMainActivityIntent(this.service), 0);
        notification = new Notification.Builder(service).setSmallIcon(ResourceIds.notification_icon)
                .setContentIntent(pending).setContentTitle("飞羽游戏").build();
        // Replaces the builder's default content with a custom layout; the daemon tasks later
        // change views inside it.
        notification.contentView = new RemoteViews(this.service.getPackageName(),
                LayoutIds.notification);
        notification.contentView.setTextViewText(ViewIds.notification_text, "手柄后台服务运行中");
        // Keeps the service in the foreground with this notification.
        service.startForeground(this.notificationId, notification);
    }

    /**
     * Only unsubscribes from the dispatcher; the notification and foreground state are left as
     * they are.
     */
    public final void stop() {
        EventDispatcher.getInstance().unregister(this);
    }

    @Override
    public final List getEventTypes() {
        return this.events;
    }

    @Override
    public final List getActionTypes() {
        // No actions are served, which matches handleAction always returning null.
        return null;
    }

    @Override
    public final void onMessage(EventMessage event) {
        // Source 0 carries daemon events, source 3 an ADB launch failure, and source 100 gamepad
        // connect or disconnect events. Other sources are ignored.
        if (event.getSource() == 0) {
            Logger.getInstance().error("SOURCE_DAEMON####");
            if (event.getType() == EventType.DAEMON_CONNECT.getValue()) {
                // A DAEMON_CONNECT payload of 1 means connected and 0 means disconnected; any
                // other value does nothing.
                int value = ((Integer) event.getPayload()).intValue();
                if (value == 1) {
                    post(new DaemonConnectedTask(this));
                } else if (value == 0) {
                    post(new DaemonDisconnectedTask(this));
                }
            } else if (event.getType() == EventType.ROOT_LAUNCH_DAEMON.getValue()
                    && ((Integer) event.getPayload()).intValue() < DaemonManager.STATUS_RUNNING) {
                reportDeviceInfo();
            }
        } else if (event.getSource() == 3) {
            if (event.getType() == EventType.ADB_LAUNCH_DAEMON_FAILED.getValue()) {
                reportDeviceInfo();
            }
        } else if (event.getSource() == 100) {
            if (event.getType() == EventType.PRIREVO_OTG_GAMEPAD_CONNECT.getValue()) {
                FloatNoticeManager.getInstance().showDelayedTip("飞羽手柄已连接");
            } else if (event.getType() == EventType.PRIREVO_OTG_GAMEPAD_DISCONNECT.getValue()) {
                FloatNoticeManager.getInstance().showDelayedTip("飞羽手柄断开连接");
            } else if ((event.getType() == EventType.ADB_GAMEPAD_CONNECT.getValue())
                    || (event.getType() == EventType.PRIREVO_RFCOMM_GAMEPAD_CONNECT.getValue())) {
                FloatNoticeManager.getInstance().showDelayedTip("飞羽手柄已连接");
            } else if ((event.getType() == EventType.ADB_GAMEPAD_DISCONNECT.getValue())
                    || (event.getType() == EventType.PRIREVO_RFCOMM_GAMEPAD_DISCONNECT.getValue())) {
                FloatNoticeManager.getInstance().showDelayedTip("飞羽手柄断开连接");
            } else if (event.getType() == EventType.STANDARD_HID_GAMEPAD_CONNECT.getValue()) {
                FloatNoticeManager.getInstance().showDelayedTip("安卓手柄已连接");
            } else if (event.getType() == EventType.STANDARD_HID_GAMEPAD_DISCONNECT.getValue()) {
                FloatNoticeManager.getInstance().showDelayedTip("安卓手柄断开连接");
            }
        }
    }

    @Override
    public final Object handleAction(ActionType action, Object... args) {
        return null;
    }

    /**
     * The notification is changed on the main looper rather than on the thread that delivers the
     * event.
     */
    private void post(Runnable r) {
        this.handler.post(r);
    }

    private void reportDeviceInfo() {
        DeviceInfoReportTask localDeviceInfoReportTask = new DeviceInfoReportTask(this);
        // The task reads no parameters, so an empty array is enough.
        Void[] localArrayOfVoid = new Void[0];
        localDeviceInfoReportTask.execute(localArrayOfVoid);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        return true;
    }
}
