/*
 * Receives ScanRunnable's outcome on the activity's thread. Code 300 carries decoded text and
 * starts the login; code 303 carries an error message, shown as a toast. The scanning dialog is
 * dismissed first for every message.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.qrcodescanner;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ScanResultHandler extends Handler {
	final MipcaActivityCapture activity;

    ScanResultHandler(MipcaActivityCapture paramActivity) {
		super();
		activity = paramActivity;
	}


	@Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // Dismissing before the switch matters because loginWithQrCode then replaces
        // progressDialog with a new login dialog.
        activity.progressDialog.dismiss();
        switch (message.what) {
        case 300:
        	String qrCode = (String)message.obj;
        	Bitmap scanned = activity.scanBitmap;
    		// 使用扫描到的内容登录
    		activity.loginWithQrCode(qrCode);
            break;
        case 303:
            Toast.makeText(activity, (String)message.obj, Toast.LENGTH_LONG).show();
            break;
        }
    }
}
