/*
 * Runs on the UI thread after a successful login. It broadcasts the QR code number, game id and
 * game name, closes the progress dialog and finishes the scanner. It then passes the login result
 * to UIManager, and that result must be a Boolean because run() casts it.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.qrcodescanner;

import android.content.Intent;

import com.prirevo.gamepad.service.ui.UIManager;

final class LoginSuccessRunnable implements Runnable {

    final MipcaActivityCapture activity;
    final Object result;

    LoginSuccessRunnable(MipcaActivityCapture paramActivity,Object pResult) {
		super();
		activity = paramActivity;
		this.result = pResult;
	}


	@Override
    public final void run() {
		Intent sendIntent = new Intent("com.prirevo.gamepad.qrcodesend.broadcast");
		sendIntent.putExtra("qrCodeNum", activity.qrCodeNum);
		sendIntent.putExtra("gameId", activity.gameId);
		sendIntent.putExtra("name", activity.gameName);
		activity.sendBroadcast(sendIntent);
		activity.progressDialog.dismiss();
		activity.finish();
		UIManager.getInstance().updateStatus(true, activity.gameId, (Boolean)result);
    }

}
