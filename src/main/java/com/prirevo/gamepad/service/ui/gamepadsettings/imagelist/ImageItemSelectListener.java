/*
 * Receives the SettingItem tapped in an ImageItemAdapter row.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.imagelist;

import com.prirevo.gamepad.service.ui.gamepadsettings.settingspanel.SettingItem;

public interface ImageItemSelectListener {
	void onItemSelected(SettingItem item);
}
