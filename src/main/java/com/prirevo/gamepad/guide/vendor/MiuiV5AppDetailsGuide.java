/*
 * Floating-window step that opens the system application-details screen for the package instead of
 * the web tutorial. If the launch throws, it logs the error and falls back to the base web guide,
 * keyed miuiv5.
 */
package com.prirevo.gamepad.guide.vendor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.prirevo.gamepad.R;
import com.prirevo.gamepad.service.util.Logger;

/**
 * xiaomi V5
 */
public class MiuiV5AppDetailsGuide extends FloatingWindowGuideBase {
    public MiuiV5AppDetailsGuide(Context context) {
        super(context);
    }

    @Override
    public final void openGuide() {
        if (context != null) {
            try {
                markSetted();
                Logger.getInstance().error("go setting action");
                Intent edit = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                edit.addCategory("android.intent.category.DEFAULT");
                String pkName = "com.prirevo.gamepad";
                // The package name is a fixed literal rather than read from the context, so the
                // details page always targets that package.
                edit.setData(Uri.parse("package:" + pkName));
                edit.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(edit);
                // Wakes the GuideQueue worker waiting on this step, as the web guide does.
                synchronized (this) {
                    notify();
                }
            } catch (Exception e) {
                Logger.getInstance().logThrowable(e);
                // The fallback notifies the waiting worker itself, so the worker is released on
                // the failure path too; markSetted has already run by then.
                super.openGuide();
            }
        }
    }

    @Override
    public final int getIconRes() {
        return R.drawable.miuiv5;
    }

    @Override
    public final String getPageKey() {
        return "miuiv5";
    }
}
