package com.prirevo.gamepad.service.ui;

import android.view.View;

/**
 * Click listener that closes the key selection on the given MainController whenever its view is
 * clicked.
 */
final class PanelClickListener implements View.OnClickListener {

    final MainController panel;

    PanelClickListener(MainController panel) {
        this.panel = panel;
    }

    public final void onClick(View view) {
        panel.hideKeySelect();
    }

}
