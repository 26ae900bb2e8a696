/*
 * Builds a texture from the package's icon as returned by AppInfo.getAppIcon, through
 * BitmapUtil.createIcon.
 */
package com.prirevo.gamepad.graphics;

import com.badlogic.gdx.graphics.Texture;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.util.BitmapUtil;

/**
 * Texture of an installed app's icon (render thread), or null when the app has none.
 */
public final class IconLoader {
	private IconLoader() {
	}

	public static Texture loadIcon(String packageName, String iconPath) {
		return BitmapUtil.createIcon(packageName, AppInfo.getAppIcon(packageName));
	}
}
