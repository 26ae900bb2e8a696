/*
 * Receives the array position of a tapped text row.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.settingspanel;

public interface IndexSelectListener {
	void onIndexSelected(int index);
}
