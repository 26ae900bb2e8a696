/*
 * Runs on the UI thread after a failed login. It closes the progress dialog, shows a retry toast,
 * finishes the scanner and reports a failed status for the game to UIManager.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.qrcodescanner;

import android.widget.Toast;

import com.prirevo.gamepad.service.ui.UIManager;

final class LoginFailedRunnable implements Runnable {

    final MipcaActivityCapture activity;

    LoginFailedRunnable(MipcaActivityCapture paramActivity) {
		super();
		activity = paramActivity;
	}


	@Override
    public final void run() {
        activity.progressDialog.dismiss();
        Toast.makeText(activity, "登录出错，请重试！", Toast.LENGTH_SHORT).show();
        activity.finish();
        UIManager.getInstance().updateStatus(false, activity.gameId, false);
    }
}
