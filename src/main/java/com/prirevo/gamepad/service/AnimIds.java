/*
 * Holds one animation resource id so that other code can refer to it by this name.
 */
package com.prirevo.gamepad.service;

import com.prirevo.gamepad.R;

/**
 * Animations of the core service's overlay UI: each equals its aapt-made {@code R.anim} field.
 */
public final class AnimIds {
    public static final int loading = R.anim.loading;
}
