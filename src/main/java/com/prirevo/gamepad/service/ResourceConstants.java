/*
 * Exposes two colour ids under neutral names: the first holds the viewfinder result colour and the
 * second the viewfinder mask colour.
 */
package com.prirevo.gamepad.service;

import com.prirevo.gamepad.R;

/**
 * Colours of the QR scanner's viewfinder: each equals its aapt-made {@code R.color} field.
 */
public final class ResourceConstants {
    public static final int firstResourceId = R.color.viewfinder_result;
    public static final int secondResourceId = R.color.viewfinder_mask;
}
