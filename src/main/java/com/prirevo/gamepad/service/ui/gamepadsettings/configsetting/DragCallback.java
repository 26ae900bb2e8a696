/*
 * Receives KeyDragView's drag start and its drop, with the item index and release point.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.configsetting;

public interface DragCallback {
    void onDragStart();
    void onDrop(int index, int x, int y);
}
