/*
 * Receives the panel's chosen value, or a cancel, from its buttons.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.settingspanel;

public interface SettingsPanelListener {
	void onIndexSelected(int index);
	void onCancel();
}
