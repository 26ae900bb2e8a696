/*
 * Drag item categories; each value equals its index in KeyDragView's itemViews and the index
 * passed to onDrop.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.configsetting;

public enum KeycodeCatergoryType {
    BUTTON(0),
    LEFT_JOYSTICK(1),
    RIGHT_JOYSTICK(2),
    DPAD(3),
    COMBO(4);

    int mValue;

    private KeycodeCatergoryType(int value) {
        this.mValue = value;
    }

    public final int getValue() {
        return this.mValue;
    }
}
