/*
 * Stores the trimmed IME text in the dialog's nickname and label; onTextInput posts it with
 * Gdx.app.postRunnable.
 */
package com.prirevo.gamepad.avatar.picker;

final class SetNicknameRunnable implements Runnable {
	final NicknameDialog dialog;
	final CharSequence s;
	
	SetNicknameRunnable(NicknameDialog dialog, CharSequence s){
		this.dialog = dialog;
		this.s = s;
	}

	@Override
	public void run() {
		dialog.nickname = s.toString().trim();
		dialog.nicknameLabel.setText(dialog.nickname);
	}
}
