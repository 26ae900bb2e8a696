/*
 * Hongmi-branch alias that inherits all behaviour unchanged, including the shared floating-window
 * flag.
 */
package com.prirevo.gamepad.guide.vendor;

import android.content.Context;

/**
 * homi
 */
public final class MiuiV5DetailsGuideVariant extends MiuiV5AppDetailsGuide {
    public MiuiV5DetailsGuideVariant(Context context) {
        super(context);
    }
}
