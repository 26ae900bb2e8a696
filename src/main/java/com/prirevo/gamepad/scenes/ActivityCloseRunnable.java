/*
 * Hides the activity's loading indicator when run; SceneManager.hideLoading queues it on the
 * activity, whose context must be a MainActivity.
 */
package com.prirevo.gamepad.scenes;

import com.prirevo.gamepad.MainActivity;

final class ActivityCloseRunnable implements Runnable {
    final SceneManager sceneManager;

    ActivityCloseRunnable(SceneManager sceneManager) {
        this.sceneManager = sceneManager;
    }

    @Override
    public final void run() {
        ((MainActivity) sceneManager.context).hideLoading();
    }
}
