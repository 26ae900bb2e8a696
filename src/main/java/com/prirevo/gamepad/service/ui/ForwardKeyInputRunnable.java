/*
 * Hands a KeyEvent2 to the config setting view on whichever thread runs it; if that view is not
 * shown, the event is dropped.
 */
package com.prirevo.gamepad.service.ui;

import com.prirevo.gamepad.service.inputdevice.event.KeyEvent2;

final class ForwardKeyInputRunnable implements Runnable {

    final MainController panel;

    final KeyEvent2 event;

    ForwardKeyInputRunnable(MainController panel, KeyEvent2 event) {
        this.panel = panel;
        this.event = event;
    }

    public final void run() {

        if(this.panel.configSettingView.isShown()) {
            this.panel.configSettingView.onKeyEvent(this.event);
        }
    }
}
