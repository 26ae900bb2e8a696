/*
 * Holds one selectable entry: a title, an image resource id, a checked flag, and an int type. The
 * checked flag starts false. ImageItemClickListener overwrites the type with the tapped row's
 * position.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.settingspanel;

public final class SettingItem {
	private String title;

	private int resId;
	private boolean checked;
	private int type;

	public SettingItem(String title, int resId) {
		super();
		this.title = title;
		this.resId = resId;
		this.checked = false;
	}

	public final boolean isChecked() {
		return checked;
	}

	public final void setChecked(boolean checked) {
		this.checked = checked;
	}

	public final int getResId() {
		return resId;
	}

	public final String getTitle() {
		return title;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final int getType() {
		return type;
	}
}
