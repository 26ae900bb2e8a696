package com.prirevo.gamepad.service.ui.gamepadsettings.imagelist;

import android.view.View;

import com.prirevo.gamepad.service.ui.gamepadsettings.settingspanel.SettingItem;

/**
 * Handles a tap on an image row. When a listener is set, it writes the row position into the
 * item's type field and passes the item on. Without a listener the tap is ignored and the type is
 * left unchanged.
 */
final class ImageItemClickListener implements View.OnClickListener {
	final ImageItemAdapter adapter;
	final SettingItem item;
	final int position;

	ImageItemClickListener(ImageItemAdapter adapter, SettingItem si, int position) {
		this.adapter = adapter;
		this.item = si;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		if (adapter.listener != null) {
			item.setType(position);
			adapter.listener.onItemSelected(item);
		}
	}
}
