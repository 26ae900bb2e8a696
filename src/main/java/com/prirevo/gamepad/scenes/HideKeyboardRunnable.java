/*
 * Hides the IME text field on the Android UI thread when SearchClickListener starts a search for
 * the current keyword.
 */
package com.prirevo.gamepad.scenes;

import com.prirevo.gamepad.MainActivity;

final class HideKeyboardRunnable implements Runnable {
    final SearchClickListener listener;

    HideKeyboardRunnable(SearchClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        ((MainActivity)listener.scene.sceneManager.getContext()).getImeEditText().hide();
    }
}
