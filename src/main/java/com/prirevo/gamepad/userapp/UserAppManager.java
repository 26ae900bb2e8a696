/*
 * Loads every installed user app with its label, version and icon on a new thread, then passes the
 * list of AppInfoModel to the one registered callback. The package list comes from
 * AppInfo.getInstalledUserApps, and labels and icons are loaded through PackageManager.
 */
package com.prirevo.gamepad.userapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.prirevo.gamepad.data.model.AppInfoModel;
import com.prirevo.gamepad.service.util.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the installed user apps off the calling thread and hands them to the callback.
 */
public final class UserAppManager {
	private static UserAppManager instance;
	private final Context context;
	private AppListCallback callback;

	private UserAppManager(Context context) {
		this.context = context;
	}

	public static synchronized UserAppManager getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the shared instance holds no activity.
			instance = new UserAppManager(context.getApplicationContext());
		}
		return instance;
	}

	public void setCallback(AppListCallback callback) {
		this.callback = callback;
	}

	public void syncApps() {
		// Each call starts its own thread, and the callback runs on that thread, not on the main
		// one.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PackageManager pm = context.getPackageManager();
				List packages = AppInfo.getInstalledUserApps();
				ArrayList apps = new ArrayList();
				for (int i = 0; i < packages.size(); i++) {
					PackageInfo info = (PackageInfo) packages.get(i);
					AppInfoModel app = new AppInfoModel();
					app.setPackageName(info.packageName);
					app.setAppName(info.applicationInfo.loadLabel(pm).toString());
					app.setVersionName(info.versionName);
					app.setVersionCode(info.versionCode);
					app.setLocalIcon(info.applicationInfo.loadIcon(pm));
					apps.add(app);
				}
				// Read once the list is done, so whichever callback is set at that moment receives
				// it; with none, the list is dropped.
				if (callback != null) {
					callback.onAppsLoaded(apps);
				}
			}
		}).start();
	}
}
