/*
 * Parses a dotted major.minor.build string for checkDaemonVersion. Empty input returns null, while
 * fewer than three parts or non-numeric parts throw. The fields stay -1 until parsed, and toString
 * renders the build through DateUtil.
 */
package com.prirevo.gamepad.service.updatemanager;

import android.text.TextUtils;

import com.prirevo.gamepad.service.util.DateUtil;

final class VersionInfo {
	int major = -1;
	int minor = -1;
	int build = -1;


	public final static VersionInfo parse(final String versionString) {
		if (!TextUtils.isEmpty(versionString)) {
			String[] array = versionString.split("\\.");

			VersionInfo versionInfo =  new VersionInfo();
			versionInfo.major = Integer.parseInt(array[0]);
			versionInfo.minor = Integer.parseInt(array[1]);
			versionInfo.build = Integer.parseInt(array[2]);
			return versionInfo;
		} else {
			return null;
		}
	}
	
	@Override
	public final String toString() {
		return major + "." + minor + "." + DateUtil.getDateByOffset(build);
	}
	
	public final boolean isZero() {
		return this.major == 0 && this.minor == 0 && this.build == 0;
	}
}
