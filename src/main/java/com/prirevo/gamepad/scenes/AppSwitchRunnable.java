/*
 * Launches an installed app by package name on the Android UI thread, queued by
 * SceneManager.switchApp, and then reports the switch through the event dispatcher.
 */
package com.prirevo.gamepad.scenes;

import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.RomChecker;

final class AppSwitchRunnable implements Runnable {
    final SceneManager sceneManager;
    final String packageName;

    AppSwitchRunnable(SceneManager sceneManager, String packageName) {
        this.sceneManager = sceneManager;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        // A null package name makes the run a no-op: nothing is launched and no event is sent.
        if (packageName != null) {
            AppInfo.launchApp(packageName);
            // The app-switch event goes out only when RomChecker.isAboveKitKat() is true;
            // otherwise the app is launched without it.
            if (RomChecker.isAboveKitKat()) {
                EventDispatcher.getInstance().dispatchEvent(
                        3, EventType.ON_APP_SWITCH, packageName);
            }
        }
    }
}
