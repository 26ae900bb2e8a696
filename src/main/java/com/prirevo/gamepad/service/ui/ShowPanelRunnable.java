/*
 * Adds the MainController tutorial view through createFocusParams, sized 350 by 200 dp converted
 * to pixels. It does nothing when the view is null or already attached, so the view is never added
 * twice.
 */
package com.prirevo.gamepad.service.ui;

import android.view.WindowManager;

import com.prirevo.gamepad.service.util.DeviceInfo;

final class ShowPanelRunnable implements Runnable {

    final MainController panel;

    ShowPanelRunnable(MainController panel) {
        this.panel = panel;
    }

    public final void run() {

        if(this.panel.tutorialView != null && this.panel.tutorialView.getParent() == null) {

	    WindowManager.LayoutParams params =
	        MainController.createFocusParams(DeviceInfo.dipToPx(350.0F), DeviceInfo.dipToPx(200.0F));
            this.panel.windowManager.addView(this.panel.tutorialView, params);
        }
    }
}
