/*
 * Reports its stored row position to the adapter's IndexSelectListener when clicked. If no
 * listener is set, the click is ignored.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.settingspanel;

import android.view.View;

final class TextItemClickListener implements View.OnClickListener {
    final TextItemAdapter adapter;
    final int position;

    TextItemClickListener(TextItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onIndexSelected(position);
        }
    }
}
