/*
 * Shows a short toast saying the nickname cannot be empty; NicknameDialog posts it with
 * runOnUiThread.
 */
package com.prirevo.gamepad.avatar.picker;

import android.widget.Toast;

final class EmptyNicknameToast implements Runnable {
	final NicknameDialog dialog;
	
	EmptyNicknameToast(NicknameDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		Toast toast = Toast.makeText(dialog.screen.getContext(), "昵称不能为空！",
				Toast.LENGTH_SHORT);
		toast.show();
	}
}
