/*
 * Receiver that maps custom intent actions to MainActivity handlers. For each intent it compares
 * the action against fixed strings and calls the matching handler once. Actions that match none of
 * the strings are ignored.
 */
package com.prirevo.gamepad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class GameBroadcastReceiver extends BroadcastReceiver {
    final MainActivity activity;

    GameBroadcastReceiver(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context ctx, Intent data) {
        // The action string is compared by exact equality. The branches are mutually exclusive, so
        // their order does not change which handler runs.
        String action = data.getAction();
        if (action.equals("com.prirevo.gamepad.uninstall.broadcast")) {
            this.activity.onUninstall(data);
        } else if (action.equals("com.prirevo.gamepad.opengame.broadcast")) {
            this.activity.onOpenGame(data);
        } else if (action.equals("com.prirevo.gamepad.download.broadcast")) {
            this.activity.onDownload(data);
        } else if (action.equals("com.prirevo.gamepad.newinstallgame.broadcast")) {
            this.activity.onNewInstalledGame();
        } else if (action.equals("com.prirevo.gamepad.installbyxiaoqi.broadcast")) {
            // Only this branch unpacks an extra here, passing the "packageName" string. Every
            // other branch hands the whole Intent to its handler, or no argument at all.
            String packageName = data.getStringExtra("packageName");
            this.activity.onInstallRequested(packageName);
        } else if (action.equals("com.prirevo.gamepad.installedgame.broadcast")) {
            this.activity.onInstalledGame(data);
        } else if (action.equals("com.prirevo.gamepad.firmwareversion.broadcast")) {
            this.activity.onFirmwareVersion(data);
        } else if (action.equals("com.prirevo.gamepad.serial.broadcast")) {
            this.activity.onSerial(data);
        }
    }
}
