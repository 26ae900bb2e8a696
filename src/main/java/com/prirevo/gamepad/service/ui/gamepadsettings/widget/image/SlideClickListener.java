/*
 * Opens the key editor for the owning switcher's slide view, reading its tag text and item type
 * when clicked, so changes made after binding are seen.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.widget.image;

import android.view.View;

import com.prirevo.gamepad.service.ui.UIManager;

final class SlideClickListener implements View.OnClickListener {
	final ButtonImageSwitcher owner;

	SlideClickListener(ButtonImageSwitcher switcher) {
		this.owner = switcher;
	}

	@Override
	public final void onClick(View view) {
		UIManager.getInstance().showKeyEditor(this.owner.slideView, this.owner.tagText, this.owner.itemType);
	}
}
