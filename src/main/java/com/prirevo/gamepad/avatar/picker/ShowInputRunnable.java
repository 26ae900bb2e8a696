/*
 * Prepares the activity's IME edit field for the dialog: fills it with the current nickname, puts
 * the cursor at the end, limits it to one line, then shows it.
 */
package com.prirevo.gamepad.avatar.picker;

import com.prirevo.gamepad.MainActivity;
import com.prirevo.gamepad.ime.ImeEditText;

final class ShowInputRunnable implements Runnable {
	final NicknameDialog dialog;
	
	ShowInputRunnable(NicknameDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		MainActivity v = (MainActivity) dialog.screen.getContext();
		final ImeEditText edit = v.getImeEditText();
		edit.setText(dialog.nickname);
		edit.setSelection(edit.getText().length());
		edit.setMaxLines(1);
		edit.limitLength();
		edit.show();
	}
}
