/*
 * Floating-window step for Smartisan devices that uses the base web tutorial, with the smartisan
 * page key and its own icon.
 */
package com.prirevo.gamepad.guide.vendor;

import android.content.Context;

import com.prirevo.gamepad.R;

/**
 * smartisan
 */
public final class SmartisanGuide extends FloatingWindowGuideBase {
    public SmartisanGuide(Context context) {
        super(context);
    }

    @Override
    public final int getIconRes() {
        return R.drawable.smartisan;
    }

    @Override
    public final String getPageKey() {
        return "smartisan";
    }
}
