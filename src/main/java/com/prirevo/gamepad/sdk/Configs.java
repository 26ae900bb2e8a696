/*
 * Holds compile-time switches that SDK code reads; the class cannot be instantiated.
 */
package com.prirevo.gamepad.sdk;

/**
 * Build switches of the SDK.
 */
public final class Configs {
    /**
     * When on, AxisInputEvent also fills its code and value arrays for a native reader.
     */
    public static final boolean USE_JNI = false;

    /**
     * Private, so the class serves only as a holder of constants.
     */
    private Configs() {
    }
}
