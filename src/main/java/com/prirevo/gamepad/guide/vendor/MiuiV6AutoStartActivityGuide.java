/*
 * Auto-start step for MIUI 6 phones that opens the security center's auto-start management screen
 * directly. Failures are logged and handed to the base web tutorial, which notifies the waiting
 * worker.
 */
package com.prirevo.gamepad.guide.vendor;

import android.content.Context;
import android.content.Intent;

import com.prirevo.gamepad.R;
import com.prirevo.gamepad.service.util.Logger;

/**
 * xiaomi MIUI6
 */
public final class MiuiV6AutoStartActivityGuide extends AutoStartGuideBase {

    public MiuiV6AutoStartActivityGuide(Context context) {
        super(context);
    }

    @Override
    public final int getIconRes() {
        return R.drawable.miuiv6_auto_start;
    }

    @Override
    public final void openGuide() {
        if (context != null) {
            Logger.getInstance().error("go setting action");
            try {
                // Marking first means a failed launch still sets the shared auto-start flag before
                // the fallback runs.
                markSetted();
                // No extra identifies this app; only the action and the explicit class select the
                // screen.
                Intent miuiSecurityCenterIntent = new Intent("miui.intent.action.LICENSE_MANAGER");
                miuiSecurityCenterIntent.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity");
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
