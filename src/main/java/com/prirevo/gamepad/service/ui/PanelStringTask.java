package com.prirevo.gamepad.service.ui;

/**
 * Shows the stored text in the controller's message box.
 */
final class PanelStringTask implements Runnable {
    final UIManager owner;
    final String text;

    PanelStringTask(UIManager manager, String s) {
        owner = manager;
        text = s;
    }

    @Override
    public final void run() {
        owner.controller.showMessage(text);
    }
}
