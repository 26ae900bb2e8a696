/*
 * Handles touches anywhere on the bar. A touch inside the name label's hit area reports
 * onNameClicked, if a listener is set, and is consumed. Any other touch returns the InputListener
 * default result.
 */
package com.prirevo.gamepad.avatar.picker;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

final class BoxClickListener extends InputListener {
	final NicknameBar bar;

	BoxClickListener(NicknameBar bar) {
		this.bar = bar;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer,
			int button) {
		boolean consumed = false;

		if (bar.nameLabel.hitTestMinWidth(x, y)) {
			if (bar.listener != null) {
				bar.listener.onNameClicked();
			}
			consumed = true;
		} else {
			consumed = super.touchDown(event, x, y, pointer, button);
		}

		return consumed;
	}
}
