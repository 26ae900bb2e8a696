package com.prirevo.gamepad.service.ui;

/**
 * Shows the stored text as the controller's notice; does nothing without a controller.
 */
final class PanelNamedTask implements Runnable {
    final UIManager owner;
    final String text;

    PanelNamedTask(UIManager manager, String s) {
        owner = manager;
        text = s;
    }

    @Override
    public final void run() {
        if (owner.controller != null) {
            owner.controller.showNotice(text);
        }
    }
}
