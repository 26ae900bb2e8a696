/*
 * Shows a short toast with the given message; SceneManager.showToast posts it to the Android UI
 * thread, since a toast needs a thread with a looper.
 */
package com.prirevo.gamepad.scenes;

import android.widget.Toast;

final class ToastRunnable2 implements Runnable {
    final SceneManager sceneManager;
    final String message;

    ToastRunnable2(SceneManager sceneManager, String message) {
        this.sceneManager = sceneManager;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(sceneManager.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
