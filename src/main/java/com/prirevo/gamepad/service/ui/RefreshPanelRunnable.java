/*
 * Closes every MainController overlay. The config view is dismissed only if configShowing, and
 * that flag is then cleared. The switcher, tip, title editor and tutorial are hidden
 * unconditionally.
 */
package com.prirevo.gamepad.service.ui;

final class RefreshPanelRunnable implements Runnable {

    final MainController panel;

    RefreshPanelRunnable(MainController panel) {
        this.panel = panel;
    }

    public final void run() {
        if(this.panel.configShowing) {
            this.panel.dismissConfig();
            MainController.resetConfigShowing(this.panel);
        }

        this.panel.hideSwitcher();
        this.panel.hideTip();
        this.panel.hideEditTitle();
        this.panel.hideTutorial();
    }
}
