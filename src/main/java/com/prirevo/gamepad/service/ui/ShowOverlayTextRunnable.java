/*
 * Adds the MainController hint view with the given text through createFocusParams(-1, -1). If the
 * hint is already attached, nothing changes, so the text on screen is not updated.
 */
package com.prirevo.gamepad.service.ui;

import android.view.WindowManager;

final class ShowOverlayTextRunnable implements Runnable {

    final MainController panel;

    final String text;

    ShowOverlayTextRunnable(MainController panel, String text) {
        this.panel = panel;
        this.text = text;
    }

    public final void run() {
        if(this.panel.hintView.getParent() == null) {

	    WindowManager.LayoutParams params = MainController.createFocusParams(-1, -1);
            this.panel.hintText.setText(this.text);
            this.panel.windowManager.addView(this.panel.hintView, params);
        }

    }
}
