/*
 * Copies the bound model's current summary into the TextView given to bind; it dereferences both,
 * so bind must have set them first.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.configsetting;

final class EditTitleRunnable implements Runnable {
    final EditConfigTitleView editView;

    EditTitleRunnable(EditConfigTitleView editTitleView) {
        editView = editTitleView;
    }

    @Override
    public final void run() {
        editView.titleView.setText(editView.viewModel.getSummary());
    }
}
