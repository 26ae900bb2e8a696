/*
 * Auto-start step for MIUI 6 MiPads that keeps the base behaviour, opening the web tutorial under
 * the miuiv6 page key.
 */
package com.prirevo.gamepad.guide.vendor;

import android.content.Context;

import com.prirevo.gamepad.R;

/**
 * xiaomi
 */
public final class MiuiV6AutoStartWebGuide extends AutoStartGuideBase {
    public MiuiV6AutoStartWebGuide(Context context) {
        super(context);
    }

    @Override
    public final int getIconRes() {
        return R.drawable.miuiv6_auto_start;
    }

    @Override
    public final String getPageKey() {
        return "miuiv6";
    }
}
