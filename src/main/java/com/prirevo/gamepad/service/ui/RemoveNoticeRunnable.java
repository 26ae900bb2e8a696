/*
 * Removes the notice view only when it has a parent, since WindowManager.removeView throws for a
 * view that is not attached.
 */
package com.prirevo.gamepad.service.ui;

final class RemoveNoticeRunnable implements Runnable {
    FloatNoticeManager manager;

    RemoveNoticeRunnable(FloatNoticeManager manager) {
        this.manager = manager;
    }

    public final void run() {
        if(manager.noticeView.getParent() != null) {
            manager.windowManager.removeView(manager.noticeView);
        }
    }
}
