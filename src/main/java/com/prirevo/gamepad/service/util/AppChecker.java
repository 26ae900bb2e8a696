package com.prirevo.gamepad.service.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Arrays;
import java.util.List;

/**
 * Apps in front of which the gamepad keeps its plain key map and offers no config switch.
 */
public final class AppChecker {

	private static final List<String> IGNORED = Arrays.asList("android", "com.android.systemui",
			"com.android.settings", "com.android.launcher", "com.android.launcher3");

	/**
	 * True when the home screen is in front: there the pad sends plain keys.
	 */
	public static boolean shouldUseDefaultKeys(Context context) {
		List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null)
			return false;
		ResolveInfo home = context.getPackageManager().resolveActivity(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
				PackageManager.MATCH_DEFAULT_ONLY);
		return home != null && home.activityInfo != null
				&& tasks.get(0).topActivity.getPackageName().equals(home.activityInfo.packageName);
	}

	public static boolean isIgnoredApp(String packageName) {
		return IGNORED.contains(packageName);
	}
}
