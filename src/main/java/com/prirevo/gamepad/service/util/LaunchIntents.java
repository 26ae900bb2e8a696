/*
 * Builds an intent for the main activity, found by class name at runtime, with the new-task flag;
 * returns null when that class cannot be loaded.
 */
package com.prirevo.gamepad.service.util;

import android.content.Context;
import android.content.Intent;

public final class LaunchIntents {

	/* 启动应用程序的入口 Activity */
	public static Intent getMainActivityIntent(Context context) {
		Intent i = new Intent();
		try {
			Class<?> mainActivity = Class
					.forName("com.prirevo.gamepad.MainActivity");
			i.setClass(context, mainActivity);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			i = null;
		}
		return i;
	}

}
