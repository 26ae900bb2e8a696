/*
 * Runs on the main looper to fill the app update dialog with the changelog and both versions and
 * add it as a full-screen overlay. The parent check stops an already shown dialog from being added
 * twice.
 */
package com.prirevo.gamepad.service.updatemanager;

import android.view.WindowManager;

import com.prirevo.gamepad.service.util.Logger;

final class UpdateInfoTask implements Runnable {
	final String changelog;
	final String currentVersion;
	final String newVersion;
	final UpdateManager manager;

	UpdateInfoTask(UpdateManager manager, String changelog, String currentVersion, String newVersion) {
		this.manager = manager;
		this.changelog = changelog;
		this.currentVersion = currentVersion;
		this.newVersion = newVersion;
	}
	
	@Override
	public final void run() {
		if (this.manager.updateInfoView.getParent() == null) {
			Logger.getInstance().logFormatted("show update info view %s", changelog);
			WindowManager.LayoutParams layoutParams = UpdateManager.createLayoutParams();
			this.manager.updateInfoView.showUpdateInfo(changelog, currentVersion, newVersion);
			this.manager.windowManager.addView(this.manager.updateInfoView, layoutParams);
		}
	}
}
