package com.prirevo.gamepad.service.ui;

/**
 * Passes the stored notice id to the controller, skipped when controller is null.
 */
final class PanelIntTask implements Runnable {
    final UIManager owner;
    final int index;

    PanelIntTask(UIManager manager, int i) {
        owner = manager;
        index = i;
    }

    @Override
    public final void run() {
        if (owner.controller != null) {
            owner.controller.onNotice(index);
        }
    }
}
