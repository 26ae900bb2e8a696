/*
 * Worker-thread step that decodes the image at activity.imagePath and posts the outcome to
 * activity.resultHandler. It sends what 300 with the decoded text, or what 303 with a failure
 * message when decoding returned null. The handler then processes the message on the activity's
 * thread.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.qrcodescanner;

import android.os.Message;

import com.google.zxing.Result;

final class ScanRunnable implements Runnable {

    final MipcaActivityCapture activity;

    ScanRunnable(MipcaActivityCapture paramActivity) {
		super();
		activity = paramActivity;
	}


	@Override
    public final void run() {
        Result ret = activity.decodeImage(activity.imagePath);
        if (ret != null) {
            // obtainMessage takes a pooled Message already targeted at resultHandler, which
            // sendMessage then queues.
            Message message = activity.resultHandler.obtainMessage();
            message.what = 300;
            message.obj = ret.getText();
            activity.resultHandler.sendMessage(message);
        } else {
            Message message = activity.resultHandler.obtainMessage();
            message.what = 303;
            message.obj = "Scan failed!";
            activity.resultHandler.sendMessage(message);
        }

    }
}
