/*
 * Callbacks reporting that the entry at a position was changed or removed.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview.listener;

public interface OnChangeListener {
    void onChange(int position);
    void onRemove(int position);
}
