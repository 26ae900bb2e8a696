package com.prirevo.gamepad.service.ui;

/**
 * Pushes the stored text to the controller as its title.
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
        owner.controller.setTitle(text);
    }
}
