package com.prirevo.gamepad.service.ui;

/**
 * Asks the owner's controller to show the error dialog; the controller must already be set.
 */
final class PanelCallTask implements Runnable {
    final UIManager owner;

    PanelCallTask(UIManager manager) {
        owner = manager;
    }

    @Override
    public final void run() {
        owner.controller.showErrorDialog();
    }
}
