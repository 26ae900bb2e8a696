/*
 * Reports one game's download lifecycle both as an in-app broadcast and as a status-bar
 * notification. postEvent may be called from any thread and hands each event to the main looper,
 * where handleEvent switches on the event type. Each handled type sends a
 * "com.prirevo.gamepad.download.broadcast" intent carrying resultType, gid and gameId, which
 * GameBroadcastReceiver routes to MainActivity.onDownload. Most types also rewrite the shared
 * notification's custom views and re-post it under the same id. A single Notification object is
 * built once in the constructor and mutated by every later event.
 */
package com.prirevo.gamepad.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.prirevo.gamepad.BlankActivity;
import com.prirevo.gamepad.R;
import com.prirevo.gamepad.service.util.FormatUtil;
import com.prirevo.gamepad.service.util.Logger;

public final class DownloadNotifier {
    private Context context;
    /**
     * This numeric id is sent as the "gid" extra, and as "gID" in the tap intent.
     */
    private int gameId;
    /**
     * This string is sent as the "gameId" extra, and as "from" in the tap intent.
     */
    private String gameKey;
    private String gameTitle;
    /**
     * Bound to the main looper, so every handleEvent call runs there in the order it was posted.
     */
    private Handler mainHandler;
    /**
     * One instance is reused for every update. Re-posting it replaces the previous notification
     * that has the same id.
     */
    private Notification notification;
    private int notificationId;
    private NotificationManager notificationManager;
    private PendingIntent pendingIntent;

    public DownloadNotifier(Context ctx, int id, String title, String key) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        this.gameId = id;
        this.gameTitle = title;
        this.gameKey = key;
        this.context = ctx;
        // The id is the key's string hash plus the numeric id. For example, "ab".hashCode() is
        // 97*31+98 = 3105, so id 5 gives 3110. Int addition wraps silently on overflow.
        this.notificationId = key.hashCode() + id;
        Intent intent = new Intent(this.context, BlankActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", this.gameKey);
        intent.putExtra("gID", this.gameId);
        // Using notificationId as the request code keeps each game's PendingIntent separate from
        // the others.
        this.pendingIntent = PendingIntent.getActivity(this.context, this.notificationId, intent, 0);
        this.notification = new Notification.Builder(ctx)
                .setSmallIcon(R.drawable.logo)
                .setContentIntent(this.pendingIntent)
                .setContentTitle("北辰乐园")
                .build();
        // Plain assignment replaces any flags the builder set. FLAG_AUTO_CANCEL removes the
        // notification when it is tapped.
        this.notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The custom layout replaces the builder's content view, and all later text and progress
        // updates write into its views by id.
        this.notification.contentView = new RemoteViews(this.context.getPackageName(), R.layout.download_notification_layout);
    }

    public final void postEvent(int type, Bundle data) {
        if (this.mainHandler != null) {
            // The Bundle reference is held until the runnable runs, so changes the caller makes
            // after posting are still seen.
            this.mainHandler.post(new NotifyEventRunnable(this, type, data));
        }
    }

    private void sendAppBroadcast(Intent intent) {
        // Setting the package limits delivery to receivers in this app.
        intent.setPackage(this.context.getPackageName());
        this.context.sendBroadcast(intent);
    }

    /**
     * The type codes are: 1 download progress, 2 paused, 3 download complete, 4 error, 5 broadcast
     * only, 6 unzip progress, 7 broadcast and remove the notification, and 0x63 forward an APK
     * path. Any other type is ignored.
     */
    protected final void handleEvent(int type, Bundle data) {
        switch (type) {
            case 1: {
                long downloaded = data.getLong("downloadedBytes");
                long total = data.getLong("totalBytes");
                int speed = data.getInt("speed");
                // A non-positive total drops the event completely, with no broadcast and no
                // notification update.
                if (total <= 0L) break;
                // Downloaded bytes above the total are logged and the event is dropped.
                if (downloaded > total) {
                    Logger.getInstance().logFormatted("warning! download apk maybe occur error downloadedBytes %d totalBytes %d", downloaded, total);
                    break;
                }
                // Integer truncation applies here. For example, 3,000,000 of 8,000,000 bytes gives
                // 37.5, which becomes 37.
                int percent = (int) (100.0 * ((double) downloaded / (double) total));
                Intent intent = new Intent("com.prirevo.gamepad.download.broadcast");
                intent.putExtra("resultType", 1);
                intent.putExtra("gid", this.gameId);
                intent.putExtra("gameId", this.gameKey);
                intent.putExtra("percent", percent);
                this.sendAppBroadcast(intent);
                // The progress is written into the views before the speed check. The notification
                // is only re-posted when speed is positive, so with zero speed the new bar value
                // first appears at a later notify.
                this.notification.contentView.setInt(R.id.progressBar, "setProgress", percent);
                if (speed <= 0) break;
                String speedText = FormatUtil.formatSize(speed);
                this.notification.contentView.setTextViewText(R.id.tvNotifText1, String.format("%s/s", speedText));
                this.notification.contentView.setTextViewText(R.id.tvNotifTitle, this.gameTitle);
                this.notification.contentView.setTextViewText(R.id.tvNotifText2,
                        String.format("%s/%s", FormatUtil.formatSize(downloaded), FormatUtil.formatSize(total)));
                this.notificationManager.notify(this.notificationId, this.notification);
                break;
            }
            case 2: {
                Logger.getInstance().error("receive a pause event");
                Intent intent = new Intent("com.prirevo.gamepad.download.broadcast");
                intent.putExtra("resultType", 2);
                intent.putExtra("gid", this.gameId);
                intent.putExtra("gameId", this.gameKey);
                this.sendAppBroadcast(intent);
                this.notification.contentView.setTextViewText(R.id.tvNotifTitle, this.gameTitle);
                // Only the status text changes. tvNotifText2 keeps the byte counts from the last
                // progress update.
                this.notification.contentView.setTextViewText(R.id.tvNotifText1, "已暂停");
                this.notification.flags = Notification.FLAG_AUTO_CANCEL;
                this.notificationManager.notify(this.notificationId, this.notification);
                break;
            }
            case 3: {
                long downloaded = data.getLong("downloadedBytes");
                long total = data.getLong("totalBytes");
                Intent intent = new Intent("com.prirevo.gamepad.download.broadcast");
                intent.putExtra("resultType", 3);
                intent.putExtra("gid", this.gameId);
                intent.putExtra("gameId", this.gameKey);
                this.sendAppBroadcast(intent);
                this.notification.tickerText = this.gameTitle;
                this.notification.flags = Notification.FLAG_AUTO_CANCEL;
                this.notification.contentView.setTextViewText(R.id.tvNotifTitle, this.gameTitle);
                this.notification.contentView.setTextViewText(R.id.tvNotifText1, "下载完成，点击安装");
                this.notification.contentView.setTextViewText(R.id.tvNotifText2,
                        String.format("%s/%s", FormatUtil.formatSize(downloaded), FormatUtil.formatSize(total)));
                // The bar is forced to 100 whatever the byte values are.
                this.notification.contentView.setInt(R.id.progressBar, "setProgress", 100);
                this.notificationManager.notify(this.notificationId, this.notification);
                break;
            }
            case 4: {
                int erroType = data.getInt("errorType");
                String message = "";
                // Types 7, 8 and 9 share one message. A type matching no branch leaves the message
                // empty, yet the broadcast and notification still go out.
                if (erroType == 4) {
                    message = "SD卡存储空间不足，请清理后再重试！";
                } else if (erroType == 3) {
                    message = "校验数据失败，请重新下载！";
                } else if (erroType == 2) {
                    message = "SD卡无法读写，请检查SD卡是否可用！";
                } else if (erroType == 0) {
                    message = "请检查网络是否可用，再重试！";
                } else if (erroType == 5) {
                    message = "找不到XPK安装包，请稍后重试！";
                } else if (erroType == 6) {
                    message = "下载文件发生变化，请重新下载！";
                } else if (erroType == 8 || erroType == 7 || erroType == 9) {
                    message = "启动下载失败，请稍后重试！";
                } else if (erroType == 1) {
                    message = "解压数据包失败，请重试或者重新下载！";
                }
                Intent intent = new Intent("com.prirevo.gamepad.download.broadcast");
                intent.putExtra("gid", this.gameId);
                intent.putExtra("gameId", this.gameKey);
                intent.putExtra("resultType", 4);
                intent.putExtra("errorMessage", message);
                intent.putExtra("errorType", erroType);
                this.sendAppBroadcast(intent);
                this.notification.tickerText = String.format("%s", this.gameTitle);
                this.notification.contentView.setTextViewText(R.id.tvNotifText1, message);
                // Error notifications blank the byte-count line.
                this.notification.contentView.setTextViewText(R.id.tvNotifText2, "");
                this.notification.contentView.setTextViewText(R.id.tvNotifTitle, this.gameTitle);
                this.notificationManager.notify(this.notificationId, this.notification);
                break;
            }
            case 5: {
                long downloaded = data.getLong("downloadedBytes");
                long total = data.getLong("totalBytes");
                Intent intent = new Intent("com.prirevo.gamepad.download.broadcast");
                intent.putExtra("gid", this.gameId);
                intent.putExtra("gameId", this.gameKey);
                intent.putExtra("resultType", 5);
                // Only the broadcast is sent, and the notification is left as it was.
                this.sendAppBroadcast(intent);
                break;
            }
            case 6: {
                long downloaded = data.getLong("downloadedBytes");
                long total = data.getLong("totalBytes");
                // The unzip percent comes from the bundle's "percent" key rather than from the
                // byte counts.
                int progress = data.getInt("percent");
                Intent intent = new Intent("com.prirevo.gamepad.download.broadcast");
                intent.putExtra("resultType", 6);
                intent.putExtra("gid", this.gameId);
                intent.putExtra("gameId", this.gameKey);
                intent.putExtra("percent", progress);
                this.sendAppBroadcast(intent);
                this.notification.tickerText = this.gameTitle;
                this.notification.flags = Notification.FLAG_AUTO_CANCEL;
                this.notification.contentView.setTextViewText(R.id.tvNotifTitle, this.gameTitle);
                this.notification.contentView.setTextViewText(R.id.tvNotifText1, "数据解压中");
                this.notification.contentView.setInt(R.id.progressBar, "setProgress", progress);
                this.notification.contentView.setTextViewText(R.id.tvNotifText2,
                        String.format("%s/%s", FormatUtil.formatSize(downloaded), FormatUtil.formatSize(total)));
                this.notificationManager.notify(this.notificationId, this.notification);
                break;
            }
            case 7:
                Intent intent = new Intent("com.prirevo.gamepad.download.broadcast");
                intent.putExtra("resultType", 7);
                intent.putExtra("gid", this.gameId);
                intent.putExtra("gameId", this.gameKey);
                this.sendAppBroadcast(intent);
                // A later event that calls notify re-posts the same notification object under this
                // id.
                this.notificationManager.cancel(this.notificationId);
                break;
            // Passes the "DOWNLOADED_APK_PATH" string through in the broadcast and leaves the
            // notification unchanged.
            case 0x63:
                Logger.getInstance().error("receiver on apk isnstall");
                String apkPath = data.getString("DOWNLOADED_APK_PATH");
                Intent intent2 = new Intent("com.prirevo.gamepad.download.broadcast");
                intent2.putExtra("gid", this.gameId);
                intent2.putExtra("gameId", this.gameKey);
                intent2.putExtra("DOWNLOADED_APK_PATH", apkPath);
                intent2.putExtra("resultType", 0x63);
                this.sendAppBroadcast(intent2);
                break;
        }
    }
}
