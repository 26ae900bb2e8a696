/*
 * Shows the notice for a TimedNoticeTask and replaces any notice already on screen. The old view
 * is removed first; then the text, icon and position are set and the view is added again.
 */
package com.prirevo.gamepad.service.ui;

import android.view.View;

import com.prirevo.gamepad.service.util.DeviceInfo;

final class ShowNoticeRunnable implements Runnable {

    TimedNoticeTask task;

    ShowNoticeRunnable(TimedNoticeTask task) {
        this.task = task;
    }

    public final void run() {
        if(this.task.manager.noticeView.getParent() != null) {
            this.task.manager.windowManager.removeView(this.task.manager.noticeView);
        }

        if(this.task.manager.noticeView.getParent() == null) {
            this.task.manager.noticeText.setText(this.task.text);

            // Exactly one icon is visible; GONE keeps the hidden icon from taking layout space.
            if(task.success) {
                task.manager.successIcon.setVisibility(View.VISIBLE);
                task.manager.failIcon.setVisibility(View.GONE);
            } else {

                task.manager.successIcon.setVisibility(View.GONE);
                task.manager.failIcon.setVisibility(View.VISIBLE);
            }

            // 60 dp below the top, converted to pixels for this screen.
            int down = DeviceInfo.dipToPx(60);
            task.manager.noticeParams.y = down;
            this.task.manager.windowManager.addView(this.task.manager.noticeView, task.manager.noticeParams);
        }
    }
}
