/*
 * Shows a short confirmation toast using the scene manager's context; HomeScreen.onResult posts it
 * through runOnUiThread after a successful save.
 */
package com.prirevo.gamepad.scenes;

import android.widget.Toast;

/**
 * Must run on the Android UI thread.
 */
final class SaveSuccessToast implements Runnable {
    final HomeScreen screen;

    SaveSuccessToast(HomeScreen screen) {
        this.screen = screen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Toast.makeText(this.screen.sceneManager.getContext(), "修改成功！", Toast.LENGTH_SHORT).show();
    }
}
