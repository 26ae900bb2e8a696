/*
 * Handles touches on the bar's avatar image: notifies the bar's BarListener if one is set, and
 * always returns true to claim the touch.
 */
package com.prirevo.gamepad.avatar.picker;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

final class BarClickListener extends InputListener {
	final NicknameBar bar;

	BarClickListener(NicknameBar bar) {
		this.bar = bar;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer,
			int button) {
		if (bar.listener != null) {
			bar.listener.onAvatarClicked();
		}
		return true;
	}
}
