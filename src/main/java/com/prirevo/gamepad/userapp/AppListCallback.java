package com.prirevo.gamepad.userapp;

import java.util.ArrayList;

/**
 * Receives the installed user apps (AppInfoModel) once UserAppManager has collected them.
 */
public interface AppListCallback {
	void onAppsLoaded(ArrayList apps);
}
