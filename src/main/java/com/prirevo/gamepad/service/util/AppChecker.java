/*
 * Checks the app in front against the home screen and against two system packages.
 */
package com.prirevo.gamepad.service.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * Tells the apps that are not games apart: the home screen and the system's own windows.
 */
public final class AppChecker {

    /**
     * While the home screen is in front no game runs, so the pad keeps its plain key map.
     */
    public static boolean shouldUseDefaultKeys(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // The home intent resolves to the activity the system would open as home; a null result
        // gives false.
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null
                && info.activityInfo.packageName.equals(AppInfo.getTopPackageName());
    }

    /**
     * The quick-switch key does nothing over the system's own windows.
     */
    public static boolean isIgnoredApp(String packageName) {
        // "android" is the framework package and "com.android.systemui" the system UI; a null name
        // gives false.
        return "android".equals(packageName) || "com.android.systemui".equals(packageName);
    }
}
