/*
 * Shows the activity's loading indicator when run; SceneManager.showLoading queues it on the
 * activity, whose context must be a MainActivity.
 */
package com.prirevo.gamepad.scenes;

import com.prirevo.gamepad.MainActivity;

final class ActivityOpenRunnable implements Runnable {
    final SceneManager sceneManager;

    ActivityOpenRunnable(SceneManager sceneManager) {
        this.sceneManager = sceneManager;
    }

    @Override
    public final void run() {
        ((MainActivity) sceneManager.context).showLoading();
    }
}
