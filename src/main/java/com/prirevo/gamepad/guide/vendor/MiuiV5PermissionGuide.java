/*
 * Auto-start step for MIUI V5 that opens the settings app's permission editor for this app,
 * identified by its uid, instead of the web tutorial. On any failure it logs and falls back to the
 * base web guide, which also notifies the waiting worker.
 */
package com.prirevo.gamepad.guide.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.prirevo.gamepad.R;
import com.prirevo.gamepad.service.util.Logger;

/**
 * xiaomi V5
 */
public class MiuiV5PermissionGuide extends AutoStartGuideBase {
    public MiuiV5PermissionGuide(Context context) {
        super(context);
    }

    @Override
    public final void openGuide() {
        if (context != null) {
            try {
                markSetted();
                Logger.getInstance().error("go setting action");
                // getPackageInfo can throw NameNotFoundException; it is caught below like any
                // launch failure and leads to the web fallback.
                PackageInfo pi = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                Intent edit = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // An explicit component decides which activity is resolved, so on a ROM without
                // this activity startActivity throws and control goes to the fallback.
                edit.setComponent(new ComponentName(
                        "com.android.settings",
                        "com.miui.securitycenter.permission.AppPermissionsEditor"));
                // The editor receives the app's uid under extra_package_uid rather than its
                // package name.
                edit.putExtra("extra_package_uid", pi.applicationInfo.uid);
                edit.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(edit);
                // Wakes the GuideQueue worker waiting on this step, as the web guide does.
                synchronized (this) {
                    notify();
                }
            } catch (Exception e) {
                Logger.getInstance().logThrowable(e);
                super.openGuide();
            }
        }
    }

    @Override
    public final int getIconRes() {
        return R.drawable.miuiv5_auto_start;
    }

    @Override
    public final String getPageKey() {
        return "miuiv5";
    }
}
