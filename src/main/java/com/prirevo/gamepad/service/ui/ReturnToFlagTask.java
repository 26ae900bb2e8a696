/*
 * Brings the main activity to the front when another package is on top, then shows a short toast.
 * It does nothing when the top package is unknown, when it equals the hard-coded package string,
 * or when no launch intent is returned.
 */
package com.prirevo.gamepad.service.ui;

import android.content.Intent;

import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.LaunchIntents;

final class ReturnToFlagTask implements Runnable {
	final UIManager owner;

	ReturnToFlagTask(UIManager manager) {
		owner = manager;
	}

	@Override
	public final void run() {
		String activityName = AppInfo.getTopPackageName();
		if ((activityName != null) && (!activityName.equals("com.prirevo.gamepad"))) {
			
			Intent intent = LaunchIntents.getMainActivityIntent(owner.context);
			if (intent != null) {
				owner.context.startActivity(intent);
			    FloatNoticeManager.getInstance().showToast("返回云帆");
			}
		}
	}
}
