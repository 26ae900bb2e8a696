/*
 * Immutable value object carrying a timestamp, a pad number and eight float axis readings, all
 * read directly through public final fields.
 */
package com.prirevo.gamepad.sdk.event;

import com.prirevo.gamepad.sdk.constant.GamepadNumber;

/**
 * Axis values of one gamepad, as a game reads them.
 */
public final class AxisEvent {
    public final long eventTime;
    public final GamepadNumber gamepadNumber;
    public final float x;
    public final float y;
    public final float z;
    public final float rz;
    public final float hatX;
    public final float hatY;
    public final float lTrigger;
    public final float rTrigger;

    /**
     * Stores every argument as given, with no range or null checks, so the caller is responsible
     * for the units and validity of each value.
     */
    public AxisEvent(long eventTime, GamepadNumber gamepadNumber, float x, float y, float z, float rz,
                     float hatX, float hatY, float lTrigger, float rTrigger) {
        this.eventTime = eventTime;
        this.gamepadNumber = gamepadNumber;
        this.x = x;
        this.y = y;
        this.z = z;
        this.rz = rz;
        this.hatX = hatX;
        this.hatY = hatY;
        this.lTrigger = lTrigger;
        this.rTrigger = rTrigger;
    }
}
