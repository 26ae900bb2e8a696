/*
 * Names the two things that can be confirmed, each rendered as a lowercase word by toString.
 */
package com.prirevo.gamepad.service.event;

public enum ConfirmName {

    DAEMON(0),
    FIRMWARE(1),
    ;

    private int mValue;

    private ConfirmName(int value) {
        this.mValue = value;
    }

    @Override
    public final String toString() {
        // Any code other than 0 reads as firmware.
        if (mValue == 0) {
            return "daemon";
        }

        return "firmware";
    }
}
