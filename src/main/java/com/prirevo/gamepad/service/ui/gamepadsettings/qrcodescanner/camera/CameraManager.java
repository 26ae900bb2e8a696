/*
 * Holds the single camera the QR scanner uses. It is created once by init and reached through get
 * or getInstance. Callers open the camera on a surface, start the preview, then ask for frames one
 * at a time, and each frame reaches the given handler as a message. The previewing flag gates both
 * frame requests and stopping. The framing rectangle is computed on first use and kept.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.qrcodescanner.camera;

import android.app.Application;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Owns the camera for the scanner: opens it on the preview surface, hands single preview frames
 * to a handler and tells the viewfinder where the framing rectangle lies on the screen.
 */
public final class CameraManager {

	/**
	 * Null until init runs; get and getInstance both return it as it is, so calls made before init
	 * get null.
	 */
	private static CameraManager cameraManager;

	private final Application context;
	private Camera camera;
	private Rect framingRect;
	private boolean previewing;

	private CameraManager(Application context) {
		this.context = context;
	}

	/**
	 * Only the first call creates the instance; later calls, even with another context, are
	 * ignored.
	 */
	public static void init(Application context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public static CameraManager getInstance() {
		return cameraManager;
	}

	public void openCamera(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open opens the first back-facing camera and returns null on a device without
			// one, hence the check.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			// The surface is bound only on the first open, so calling again with another holder
			// keeps the old one.
			camera.setPreviewDisplay(holder);
		}
	}

	public void closeCamera() {
		if (camera != null) {
			// Stopping first clears any pending frame callback before the camera is released.
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Dropping the one-shot callback means no frame is delivered after the preview stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * The next preview frame goes to the handler as message what, with the frame's width and
	 * height as arg1 and arg2 and the YUV data as obj.
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		// Nothing happens unless startPreview ran first. Each call yields at most one frame, so
		// the receiver must ask again for the next.
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					// The size is read when the frame arrives, so it matches that frame's data.
					Camera.Size size = camera.getParameters().getPreviewSize();
					handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
				}
			});
		}
	}

	/**
	 * A centred square of five eighths of the screen's shorter side.
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// Example on a 1080 × 1920 screen: side = 1080 × 5 / 8 = 675, left = (1080 − 675) / 2
			// = 202, top = (1920 − 675) / 2 = 622. The result is cached, so a later rotation keeps
			// the first rectangle.
			int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
			int left = (metrics.widthPixels - side) / 2;
			int top = (metrics.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}
}
