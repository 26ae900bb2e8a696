/*
 * Numbers the notice states, from NONE at 0 through daemon updating at 3, with getValue exposing
 * the code.
 */
package com.prirevo.gamepad.service.event;

public enum NoticeName {
    NONE(0),
    UPDATING_FIRMWARE(1),
    UPDATING_FIRMWARE_FETCH_DONE(2),
    UPDATING_DAEMON(3),
    ;

    private int mValue;

    private NoticeName(int value) {
        this.mValue = value;
    }

    public final int getValue() {
        return mValue;
    }
}
