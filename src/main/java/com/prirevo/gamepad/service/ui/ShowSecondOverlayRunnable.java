/*
 * Adds the MainController tip view with the given text through createFocusParams(-1, -1). If the
 * tip is already attached, nothing changes, so the text on screen is not updated.
 */
package com.prirevo.gamepad.service.ui;

import android.view.WindowManager;

final class ShowSecondOverlayRunnable implements Runnable {

    final MainController panel;

    final String text;

    ShowSecondOverlayRunnable(MainController panel, String text) {
        this.panel = panel;
        this.text = text;
    }

    public final void run() {

        if(this.panel.tipView.getParent() == null) {
            WindowManager.LayoutParams params = MainController.createFocusParams(-1, -1);
            this.panel.tipText.setText(this.text);
            this.panel.windowManager.addView(this.panel.tipView, params);
        }
    }
}
