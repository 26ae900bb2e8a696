/*
 * Answers questions about installed packages through the package and activity managers: signature
 * digests, version data, labels, icons, the list of non-system apps, the foreground task and
 * process, and whether a service for one action resolves. A static context is shared by most
 * methods and must be set through setContext before they run; installApk takes its own context
 * instead. Lookups that fail mostly log and fall back to a default value (empty string, zero, null
 * or a placeholder name), so callers see no exception from them.
 */
package com.prirevo.gamepad.service.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 获取常用的安装应用属性
 */
public final class AppInfo {

	/**
	 * Shared by the lookups below; it stays null until setContext runs, and only
	 * getInstalledUserApps checks for that.
	 */
	private static Context context;

	public static void setContext(Context context) {
		AppInfo.context = context;
	}

	/**
	 * 获取某个apk签名的摘要信息。
	 */
	public static String getSignatureMd5(String packageName) {
		PackageManager pm = context.getPackageManager();
		String result = "";
		try {
			PackageInfo pi = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);

			// Only the first signature is hashed; any failure, including an unknown package,
			// leaves the empty string as the result.
			result = md5Hex(pi.signatures[0].toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static String md5Hex(byte[] data) {
		byte[] hash;

		try {
			MessageDigest sig = MessageDigest.getInstance("MD5");

			hash = sig.digest(data);
		} catch (NoSuchAlgorithmException e) {
			// Rethrown unchecked so callers need no handler for a digest algorithm the platform is
			// expected to provide.
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		}

		return FormatUtil.toHexString(hash);
	}

	/**
	 * Returns 0 when the file does not exist, 2 when starting the installer activity throws, and 1
	 * once the request has been handed off; it uses the given context, not the shared one.
	 */
	public static int installApk(Context context, String apkFullPath) {
		File apkFile = new File(apkFullPath);
		if (!apkFile.exists())
			return 0;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + apkFullPath),
					"application/vnd.android.package-archive");
			// The context may not be an activity, and starting an activity from such a context
			// needs the new-task flag.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			return 2;
		}
		return 1;
	}
	
	/**
	 * 获取应用的版本号
	 * 
	 * @return 应用的版本号
	 */
	public static int getVersionCode() {
		// Stays 0 if this package cannot be found.
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.getInstance().logThrowable(e);
		}
		return versionCode;
	}

	/**
	 * 获取应用的版本名称
	 * 
	 * @return 应用的版本名称
	 */
	public static String getVersionName() {
		// Placeholder text returned when the lookup fails.
		String versionName = "未知版本号";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.getInstance().logThrowable(e);
		}
		return versionName;
	}

	/**
	 * 版本名称加上构建日期后缀
	 */
	public static String getBuildVersion() {
		// Appends a fixed suffix to whatever getVersionName returns, including its placeholder.
		return getVersionName() + ".20150610";
	}

	/**
	 * 获取PackageInfo
	 * 
	 * @return 应用的PackageInfo
	 */
	public static PackageInfo getPackageInfo2(String packageName) {
		PackageManager manager;
		// Null when the package is not installed; getAppIcon relies on this to return null early.
		PackageInfo info = null;
		manager = context.getPackageManager();
		try {
			info = manager.getPackageInfo(packageName, 0);

		} catch (PackageManager.NameNotFoundException e) {
			Logger.getInstance().warn(String.format("%s not found", packageName));
		}
		return info;
	}

	/**
	 * 应用的名称
	 * 
	 * @return 应用的名称
	 */
	public static String getAppLabel(String packageName) {
		// Returned unchanged when the package is not found.
		String name = "";
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packageName, 0);
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			name = applicationInfo.loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			Logger.getInstance().logThrowable(e);
		}
		return name;
	}

	/**
	 * 获取所有安装的用户应用
	 */
	public static List getInstalledUserApps() {
		List userApps = new ArrayList();
		// An unset context yields an empty list instead of an exception.
		if (context == null)
			return userApps;


		List listapp = context.getPackageManager().getInstalledPackages(
				PackageManager.GET_UNINSTALLED_PACKAGES
						| PackageManager.GET_SHARED_LIBRARY_FILES
						| PackageManager.GET_META_DATA);

		for (int i = 0; i < listapp.size(); i++) {
			PackageInfo pi = (PackageInfo) listapp.get(i);
			// FLAG_SYSTEM is the lowest bit, so the masked value is 0 or 1 and this keeps only
			// apps without it; packages whose names contain any listed text are also dropped,
			// matching by substring, not equality.
			if (((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1)
					&& !pi.packageName.contains("com.prirevo.gamepad")
					&& !pi.packageName.contains("com.prirevo.setup")
					&& !pi.packageName
							.contains("com.samsung.festival.chinadefault.theme"))
			// 去除三星主题
			{
				Logger.getInstance().logFormatted("package name %s flag %d",
						pi.packageName, pi.applicationInfo.flags);
				// Elements of the raw list are PackageInfo objects.
				userApps.add(pi);
			}
		}
		return userApps;
	}

	/**
	 * 获取PackageName
	 * 
	 * @return 应用的PackageName
	 */
	public static String getTopPackageName() {
		String packageName = "";
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task, the most recent, and reads the package of its top activity.
		ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
		String processName = runningTaskInfo.topActivity.getPackageName();
		packageName = processName;
		return packageName;
	}

	/**
	 * 判断进程是否运行
	 */
	public static boolean isProcessRunning(String processName) {
		boolean running = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
		if (procList.size() == 0)
			return running;
		Iterator<ActivityManager.RunningAppProcessInfo> iterator = procList.iterator();
		while (iterator.hasNext()) {
			ActivityManager.RunningAppProcessInfo process = iterator.next();
			// A match needs both foreground importance and an exact process-name match, so a
			// background process of that name yields false.
			if ((process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) &&
					(process.processName.equals(processName))) {
				running = true;
				break;
			}
		}
		return running;
	}

	/**
	 * 获取应用的图标
	 * 
	 * @return 应用的图标
	 */
	public static Drawable getAppIcon(String packageName) {
		PackageInfo packageInfo = getPackageInfo2(packageName);
		if (packageInfo == null)
			return null;
		Drawable appIcon = null;
		try {
			Context packageContext = context.getApplicationContext()
					.createPackageContext(packageInfo.applicationInfo.packageName,
							Context.CONTEXT_IGNORE_SECURITY);
			// Looks up the density-specific drawable call reflectively and asks for the icon at a
			// fixed density; a null drawable or any exception falls back to the default loadIcon
			// result.
			Method method = packageContext.getResources().getClass()
					.getMethod("getDrawableForDensity", int.class, int.class);
			if (null != method) {
				appIcon = (Drawable) method.invoke(packageContext
						.getResources(), packageInfo.applicationInfo.icon, 240);
				if (null != appIcon)
					return appIcon;
			}
			appIcon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
		} catch (Exception e) {
			Logger.getInstance().logThrowable(e);
			appIcon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
		}
		return appIcon;
	}

	public static boolean isSelf(String packageName) {

		// Exact match only; null gives false.
		return packageName != null ? packageName.equals("com.prirevo.gamepad") : false;
	}

	public static void launchApp(String packageName) {
		PackageManager pm = context.getPackageManager();
		// Packages without a launcher entry give null and are silently skipped.
		Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
		if (launchIntent != null)
			context.startActivity(launchIntent);
	}

	public static boolean hasControllerService() {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent();
		intent.setAction("com.vallerel.controller.IControllerService");
		List<ResolveInfo> additionalActivities = packageManager
				.queryIntentServices(intent, 0);
		// True only when more than one service resolves for this action; a single match gives
		// false.
		return additionalActivities.size() > 1;
	}
}
