/*
 * Opens the key editor for the owning switcher's touch view, passing the switcher's tag text and
 * item type as they stand when the click happens.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.widget.image;

import android.view.View;

import com.prirevo.gamepad.service.ui.UIManager;

final class ButtonClickListener implements View.OnClickListener {
	final ButtonImageSwitcher owner;

	ButtonClickListener(ButtonImageSwitcher switcher) {
		this.owner = switcher;
	}

	@Override
	public final void onClick(View view) {
		UIManager.getInstance().showKeyEditor(this.owner.touchView, this.owner.tagText, this.owner.itemType);
	}
}
