/*
 * Callback reporting that the entry at a given position was selected.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview.listener;

public interface OnSelectListener {
    void onSelect(int position);
}
