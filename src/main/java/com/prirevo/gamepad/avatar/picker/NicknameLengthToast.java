/*
 * Shows a short toast stating the 1-to-10-character nickname rule; handleTap posts it when the
 * weighted length exceeds 10.
 */
package com.prirevo.gamepad.avatar.picker;

import android.widget.Toast;

final class NicknameLengthToast implements Runnable {
	final NicknameDialog dialog;
	
	NicknameLengthToast(NicknameDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		Toast toast = Toast.makeText(dialog.screen.getContext(), "昵称由1～10个字符组成",
				Toast.LENGTH_SHORT);
		toast.show();
	}

}
