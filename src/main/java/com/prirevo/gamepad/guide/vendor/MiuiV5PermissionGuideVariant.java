/*
 * Hongmi-branch alias that inherits all behaviour unchanged, including the shared auto-start flag.
 */
package com.prirevo.gamepad.guide.vendor;

import android.content.Context;

/**
 * homi
 */
public final class MiuiV5PermissionGuideVariant extends MiuiV5PermissionGuide {
    public MiuiV5PermissionGuideVariant(Context context) {
        super(context);
    }
}
