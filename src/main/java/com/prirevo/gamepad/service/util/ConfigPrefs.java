package com.prirevo.gamepad.service.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sizes in pixels of the key-mapping editor's views. A value saved in the prefs file config_prefs
 * wins; otherwise the default is the dp size below at the display's density.
 */
public final class ConfigPrefs {

	private static ConfigPrefs instance;

	private final SharedPreferences prefs;

	private final float density;

	private ConfigPrefs(Context context) {
		prefs = context.getSharedPreferences("config_prefs", Context.MODE_PRIVATE);
		density = context.getResources().getDisplayMetrics().density;
	}

	public static synchronized ConfigPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigPrefs(context.getApplicationContext());
		}
		return instance;
	}

	private int get(String key, float dip) {
		return prefs.getInt(key, (int) (dip * density + 0.5f));
	}

	public int getButtonWidth() { return get("button_width", 48); }

	public int getButtonHeight() { return get("button_height", 48); }

	public int getContainerWidth() { return get("container_width", 96); }

	public int getContainerHeight() { return get("container_height", 96); }

	public int getGestureWidth() { return get("gesture_width", 64); }

	public int getGestureHeight() { return get("gesture_height", 64); }

	public int getHandleWidth() { return get("handle_width", 40); }

	public int getHandleHeight() { return get("handle_height", 40); }

	public int getHintWidth() { return get("hint_width", 240); }

	public int getHintHeight() { return get("hint_height", 48); }

	public int getImageWidth() { return get("image_width", 100); }

	public int getImageHeight() { return get("image_height", 100); }

	public int getMenuWidth() { return get("menu_width", 291); }

	public int getMenuHeight() { return get("menu_height", 48); }

	public int getMinWidth() { return get("min_width", 32); }

	public int getMinHeight() { return get("min_height", 32); }

	public int getSlideWidth() { return get("slide_width", 64); }

	public int getSlideHeight() { return get("slide_height", 64); }

	public int getTouchWidth() { return get("touch_width", 48); }

	public int getTouchHeight() { return get("touch_height", 48); }

	public int getTouchOffsetX() { return get("touch_offset_x", 0); }

	public int getTouchOffsetY() { return get("touch_offset_y", 0); }

	public int getTopOffset() { return get("top_offset", 0); }
}
