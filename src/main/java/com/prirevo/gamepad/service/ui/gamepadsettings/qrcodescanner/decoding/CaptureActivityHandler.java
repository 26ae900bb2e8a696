/*
 * Drives the scan loop between the main thread and a private decode thread. A frame request sends
 * one preview frame to the decode handler, and decode runs there and posts DECODE_SUCCEEDED or
 * DECODE_FAILED back to this handler on the main looper. A failure asks the camera for the next
 * frame. A success goes to the activity and requests nothing further, so the loop stops there.
 * CameraManager must be initialised and its camera opened before construction, and quit ends the
 * loop.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.qrcodescanner.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.prirevo.gamepad.service.ui.gamepadsettings.qrcodescanner.MipcaActivityCapture;
import com.prirevo.gamepad.service.ui.gamepadsettings.qrcodescanner.camera.CameraManager;
import com.prirevo.gamepad.service.ui.gamepadsettings.qrcodescanner.view.ViewfinderResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the scan on the main thread's side: starts the preview, sends each preview frame to a
 * decode thread, asks for the next frame when a frame has no QR code, and hands a decoded result
 * to the activity.
 */
public final class CaptureActivityHandler extends Handler {

	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;

	private final MipcaActivityCapture activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	/**
	 * Used only on the decode thread, so it is never touched by two threads at once.
	 */
	private final QRCodeReader reader = new QRCodeReader();
	private final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();

	public CaptureActivityHandler(MipcaActivityCapture activity, Vector decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		// Points found while decoding are passed to the viewfinder view as they are seen.
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback(activity.getViewfinderView()));
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// Every message this handler receives is treated as a frame: obj holds the data, and arg1
		// and arg2 hold width and height, as requestPreviewFrame sends them.
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				decode((byte[]) message.obj, message.arg1, message.arg2);
			}
		};
		// The preview must run before the first request, since requestPreviewFrame does nothing
		// while the camera is not previewing.
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			// The whole frame is scanned, not only the framing rectangle. The luminance source
			// reads the first width × height bytes, which are the Y plane of the YUV frame.
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))), hints);
		} catch (ReaderException e) {
			// no QR code in this frame
		} finally {
			// Clears the reader's state so each frame is decoded fresh.
			reader.reset();
		}
		if (result != null) {
			obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
		} else {
			sendEmptyMessage(DECODE_FAILED);
		}
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case DECODE_SUCCEEDED:
			activity.handleResult((Result) message.obj);
			break;
		case DECODE_FAILED:
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			break;
		}
	}

	private void restartPreviewAndDecode() {
		CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		activity.drawViewfinder();
	}

	public void quit() {
		CameraManager.get().stopPreview();
		decodeThread.quit();
		// Stopping the preview ends new frames, and quitting the thread drops queued ones. Results
		// already posted here are removed so none reach the activity afterwards.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}
}
