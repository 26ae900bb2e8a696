/*
 * Hands one string to the activity's handleText on the Android UI thread;
 * SceneManager.callActivityWithString creates one per call.
 */
package com.prirevo.gamepad.scenes;

import com.prirevo.gamepad.MainActivity;

final class ActivityStringRunnable implements Runnable {
    final SceneManager sceneManager;
    final String text;

    ActivityStringRunnable(SceneManager sceneManager, String text) {
        this.sceneManager = sceneManager;
        this.text = text;
    }

    @Override
    public final void run() {
        ((MainActivity) sceneManager.context).handleText(text);
    }
}
