/*
 * Hides the activity's IME edit field, reached through the dialog's scene manager context;
 * NicknameDialog.cancel posts it with runOnUiThread.
 */
package com.prirevo.gamepad.avatar.picker;

import com.prirevo.gamepad.MainActivity;
import com.prirevo.gamepad.ime.ImeEditText;

final class DismissInputRunnable implements Runnable {
	final NicknameDialog dialog;
	
	DismissInputRunnable(NicknameDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		MainActivity v = (MainActivity) dialog.screen.getContext();
		final ImeEditText edit = v.getImeEditText();
		edit.hide();
	}
}
