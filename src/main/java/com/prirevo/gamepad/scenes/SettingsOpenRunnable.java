/*
 * Opens the activity's settings, reaching the activity through the screen's SceneManager context,
 * which must be a MainActivity.
 */
package com.prirevo.gamepad.scenes;

import com.prirevo.gamepad.MainActivity;

final class SettingsOpenRunnable implements Runnable {
    final BaseScreen screen;

    SettingsOpenRunnable(BaseScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        ((MainActivity) screen.sceneManager.getContext()).openSettings();
    }
}
