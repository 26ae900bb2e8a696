/*
 * Removes the tip view only when it has a parent, since WindowManager.removeView throws for a view
 * that is not attached.
 */
package com.prirevo.gamepad.service.ui;

final class RemoveTipRunnable implements Runnable {

    TimedTipTask task;

    RemoveTipRunnable(TimedTipTask task) {
        this.task = task;
    }

    public final void run() {
        if(this.task.manager.toastView.getParent() != null) {
            this.task.manager.windowManager.removeView(this.task.manager.toastView);
        }
    }
}
