/*
 * Immutable value object describing one gamepad state change: when it happened, which pad, which
 * state and action, and the device type reported with it.
 */
package com.prirevo.gamepad.sdk.event;

import com.prirevo.gamepad.sdk.constant.GamepadDeviceType;
import com.prirevo.gamepad.sdk.constant.GamepadNumber;
import com.prirevo.gamepad.sdk.constant.StateAction;
import com.prirevo.gamepad.sdk.constant.StateCode;

/**
 * A state change (such as connect or disconnect) of one gamepad, as a game reads it.
 */
public final class StateEvent {
    public final long eventTime;
    public final GamepadNumber gamepadNumber;
    public final StateCode state;
    public final StateAction action;
    public final GamepadDeviceType deviceType;

    /**
     * Keeps each argument as passed, without validation, so null enums from a caller pass through
     * unchanged.
     */
    public StateEvent(long eventTime, GamepadNumber gamepadNumber, StateCode state, StateAction action,
                      GamepadDeviceType deviceType) {
        this.eventTime = eventTime;
        this.gamepadNumber = gamepadNumber;
        this.state = state;
        this.action = action;
        this.deviceType = deviceType;
    }
}
