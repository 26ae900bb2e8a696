/*
 * Swallows every touch on the configuration scroller by returning true, so the strip cannot be
 * dragged by finger and only moves through adapter calls.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.configview;

import android.view.MotionEvent;
import android.view.View;

final class ConfigViewTouchListener implements View.OnTouchListener {
	final ConfigSwitcherView owner;

	ConfigViewTouchListener(ConfigSwitcherView switchView) {
		owner = switchView;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		return true;
	}

}
