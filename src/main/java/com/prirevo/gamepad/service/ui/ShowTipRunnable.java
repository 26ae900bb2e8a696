/*
 * Shows the tip for a TimedTipTask and replaces any tip already on screen by removing it first,
 * then setting the text and position.
 */
package com.prirevo.gamepad.service.ui;

import com.prirevo.gamepad.service.util.DeviceInfo;

final class ShowTipRunnable implements Runnable {

    TimedTipTask task;

    ShowTipRunnable(TimedTipTask task) {
        this.task = task;
    }

    public final void run() {
        if(this.task.manager.toastView.getParent() != null) {
            this.task.manager.windowManager.removeView(this.task.manager.toastView);
        }

        if(this.task.manager.toastView.getParent() == null) {
            this.task.manager.toastText.setText(this.task.text);

	    // Offset 100 dp on y, converted to pixels at each show, so the tip sits below its gravity
	    // anchor.
	    int down = DeviceInfo.dipToPx(100);
	    this.task.manager.toastParams.y = down;
            this.task.manager.windowManager.addView(this.task.manager.toastView, this.task.manager.toastParams);
        }
    }
}
