/*
 * Floating-window step for Emotion UI devices that keeps the base web tutorial, with the huawei
 * page key and icon.
 */
package com.prirevo.gamepad.guide.vendor;

import android.content.Context;

import com.prirevo.gamepad.R;

/**
 * huawei
 */
public final class HuaweiGuide extends FloatingWindowGuideBase {
    public HuaweiGuide(Context context) {
        super(context);
    }

    @Override
    public final int getIconRes() {
        return R.drawable.huawei;
    }

    @Override
    public final String getPageKey() {
        return "huawei";
    }
}
