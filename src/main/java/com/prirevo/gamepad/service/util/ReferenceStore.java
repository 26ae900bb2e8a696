/*
 * Lazy singleton over private shared preferences; the context from the first getInstance call is
 * kept and later ones are ignored. Long and boolean reads use one fixed preferences file, while
 * putBoolean writes to the file named by configName, so getBoolean2 sees that value only when the
 * names match.
 */
package com.prirevo.gamepad.service.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 参考配置的存取
 */
public final class ReferenceStore {
	private static ReferenceStore instance;
	private Context context;

	private ReferenceStore(Context context) {
		this.context = context;
	}

	public static ReferenceStore getInstance(Context context) {
		if (instance == null)
			instance = new ReferenceStore(context);
		return instance;
	}

	public final void putLong(final String key, final long data) {

		SharedPreferences sf = context.getSharedPreferences(
				"xiaoqireference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putLong(key, data);
		editor.commit();
	}

	public final long getLong2(final String key) {

		SharedPreferences sf = context.getSharedPreferences(
				"xiaoqireference", Context.MODE_PRIVATE);
		// Missing keys read as 0.
		return sf.getLong(key, 0);
	}

	public void putBoolean(String configName, String key, Boolean data) {
		SharedPreferences sf = context.getSharedPreferences(configName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putBoolean(key, data);
		editor.commit();
	}

	public boolean getBoolean2(String key) {
		SharedPreferences sf = context.getSharedPreferences(
				"xiaoqireference", Context.MODE_PRIVATE);
		// Missing keys read as false.
		return sf.getBoolean(key, false);
	}
}
