/*
 * Asks the main activity to refresh its state; SceneManager.showAppSwitch posts it to the Android
 * UI thread.
 */
package com.prirevo.gamepad.scenes;

import com.prirevo.gamepad.MainActivity;

final class ActivityRefreshRunnable implements Runnable {
    final SceneManager sceneManager;

    ActivityRefreshRunnable(SceneManager sceneManager) {
        this.sceneManager = sceneManager;
    }

    @Override
    public final void run() {
        ((MainActivity) sceneManager.context).refreshState();
    }
}
