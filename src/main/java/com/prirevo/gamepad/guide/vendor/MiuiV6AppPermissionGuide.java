/*
 * Floating-window step for MIUI 6 phones that launches the security center's app-permission editor
 * for this app by package name. On failure it logs and falls back to the base web tutorial keyed
 * miuiv6.
 */
package com.prirevo.gamepad.guide.vendor;

import android.content.Context;
import android.content.Intent;

import com.prirevo.gamepad.R;
import com.prirevo.gamepad.service.util.Logger;

/**
 * xiaomi MIUI6
 */
public final class MiuiV6AppPermissionGuide extends FloatingWindowGuideBase {
    public MiuiV6AppPermissionGuide(Context context) {
        super(context);
    }

    @Override
    public final int getIconRes() {
        return R.drawable.miuiv6;
    }

    @Override
    public final void openGuide() {
        if (context != null) {
            Logger.getInstance().error("go setting action");
            try {
                markSetted();
                Intent miuiSecurityCenterIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                // setClassName makes the intent explicit, so a missing security-center activity
                // surfaces as an exception here and sends control to the fallback.
                miuiSecurityCenterIntent.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                // Unlike the V5 editor, this one receives the package name taken from the context
                // under extra_pkgname.
                miuiSecurityCenterIntent.putExtra("extra_pkgname", context.getPackageName());
                miuiSecurityCenterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(miuiSecurityCenterIntent);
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
    public final String getPageKey() {
        return "miuiv6";
    }
}
