/*
 * Hands a MotionEvent2 to the config setting view on whichever thread runs it; if that view is not
 * shown, the event is dropped.
 */
package com.prirevo.gamepad.service.ui;

import com.prirevo.gamepad.service.inputdevice.event.MotionEvent2;

final class ForwardInputEventRunnable implements Runnable {

    final MainController panel;

    final MotionEvent2 event;

    ForwardInputEventRunnable(MainController panel, MotionEvent2 event) {
        this.panel = panel;
        this.event = event;
    }

    public final void run() {

        if(this.panel.configSettingView.isShown()) {
            this.panel.configSettingView.onMotionEvent(this.event);
        }
    }
}
