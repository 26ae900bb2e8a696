/*
 * Immutable value object pairing a timestamp and pad number with a ButtonAction and a ButtonCode.
 */
package com.prirevo.gamepad.sdk.event;

import com.prirevo.gamepad.sdk.constant.ButtonAction;
import com.prirevo.gamepad.sdk.constant.ButtonCode;
import com.prirevo.gamepad.sdk.constant.GamepadNumber;

/**
 * One button press or release of one gamepad, as a game reads it.
 */
public final class ButtonEvent {
    public final long eventTime;
    public final GamepadNumber gamepadNumber;
    public final ButtonAction action;
    public final ButtonCode code;

    /**
     * Copies the four values without checks; a null enum argument stays null in its field.
     */
    public ButtonEvent(long eventTime, GamepadNumber gamepadNumber, ButtonAction action, ButtonCode code) {
        this.eventTime = eventTime;
        this.gamepadNumber = gamepadNumber;
        this.action = action;
        this.code = code;
    }
}
