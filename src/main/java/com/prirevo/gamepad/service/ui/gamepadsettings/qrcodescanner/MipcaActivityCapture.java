/*
 * Scanner screen that reads a QR code from the live camera preview or from a picked image file,
 * then uploads the game's custom configs through ConfigUploadTask using that code. Camera decoding
 * starts only once the preview surface exists: onResume opens the camera at once if the surface is
 * there, otherwise surfaceCreated does it. onPause tears the handler and camera down again. Picked
 * images are decoded on a worker thread by ScanRunnable, whose result comes back through
 * resultHandler; both paths end in loginWithQrCode. The login outcome returns through the
 * LoginCallback methods, which move to the UI thread before touching views.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.qrcodescanner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.prirevo.gamepad.service.LayoutIds;
import com.prirevo.gamepad.service.download.TaskExecutor;
import com.prirevo.gamepad.service.ViewIds;
import com.prirevo.gamepad.service.ui.UIManager;
import com.prirevo.gamepad.service.ui.gamepadsettings.qrcodescanner.callback.LoginCallback;
import com.prirevo.gamepad.service.ui.gamepadsettings.qrcodescanner.camera.CameraManager;
import com.prirevo.gamepad.service.ui.gamepadsettings.qrcodescanner.decoding.CaptureActivityHandler;
import com.prirevo.gamepad.service.ui.gamepadsettings.qrcodescanner.decoding.InactivityTimer;
import com.prirevo.gamepad.service.ui.gamepadsettings.qrcodescanner.source.BitmapLuminanceSource;
import com.prirevo.gamepad.service.ui.gamepadsettings.qrcodescanner.view.ViewfinderView;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class MipcaActivityCapture extends Activity implements Callback,
		OnClickListener, LoginCallback {

	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True while the preview surface exists. It decides whether onResume can open the camera at
	 * once or must wait for surfaceCreated.
	 */
	private boolean hasSurface;
	/**
	 * decodeFormats and characterSet are only ever set to null in this class, so
	 * CaptureActivityHandler always receives null for both.
	 */
	private Vector decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	/**
	 * Dismissed by ScanResultHandler and the login runnables. Each scan or login step replaces it
	 * with a new dialog.
	 */
	ProgressDialog  progressDialog;
	/**
	 * File path of the picked image, read by ScanRunnable on its worker thread.
	 */
	String imagePath;
	Bitmap scanBitmap;

	String gameId;
	String gameName;
	private String versionName;
	private int versionCode;
	/**
	 * Built on the thread that constructs the activity, so its messages are handled there even
	 * when ScanRunnable sends them from another thread.
	 */
	Handler resultHandler =  new ScanResultHandler(this);
	/**
	 * Set by loginWithQrCode before the upload starts, and read back by LoginSuccessRunnable for
	 * its broadcast.
	 */
	String qrCodeNum;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(LayoutIds.activityCapture);
		// 初始化 CameraManager
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(ViewIds.viewfinderView);
		Button cancelButton = (Button) findViewById(ViewIds.btnCancel);
		cancelButton.setOnClickListener(this);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		// Game details arrive as intent extras. versionCode defaults to 0 when absent, and the
		// string extras to null.
		gameId = getIntent().getStringExtra("gameId");
		gameName = getIntent().getStringExtra("name");
		versionCode = getIntent().getIntExtra("versionCode", 0);
		versionName = getIntent().getStringExtra("versionName");
	}


	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
         case ViewIds.btnCancel:
				finish();
				// Cancel, like the back key, reports a failed status to UIManager after finishing.
				UIManager.getInstance().updateStatus(false, gameId, false);
            break;
         default:
             break;
			
		 }
	}


	/**
	 * 扫描二维码图片的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick with request code 100 is handled; other codes and cancelled picks
		// are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 100:
				Uri uri = data.getData();
				ContentResolver cr = getContentResolver();
				Cursor cursor = cr.query(uri, null, null, null, null);
				if (cursor != null) {
					try {
						// The file path is read from the _data column of the first row. If the
						// column is missing or the cursor is empty, imagePath is left unchanged.
						int dataColumn = cursor.getColumnIndex("_data");
						if (dataColumn >= 0 && cursor.moveToFirst()) {
							imagePath = cursor.getString(dataColumn);
						}
					} finally {
						cursor.close();
					}
				}
				// The dialog cannot be cancelled, so the user waits until ScanResultHandler
				// dismisses it.
				progressDialog = new ProgressDialog(MipcaActivityCapture.this);
				progressDialog.setMessage("正在扫描...");
				progressDialog.setCancelable(false);
				progressDialog.show();
				// Decoding runs on a new thread so bitmap work does not block the UI thread.
				new Thread(new ScanRunnable(MipcaActivityCapture.this)).start();
				break;
			}
		}
	}

	/**
	 * 扫描二维码图片的方法
	 * @param path 图片路径
	 * @return 解析结果，失败时为null
	 */
	public final Result decodeImage(String path) {
		Result result = null;
		// A null or empty path returns null at once, which ScanRunnable turns into a failure
		// message.
		if (TextUtils.isEmpty(path)) {
			return result;
		} else {
			Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>(); 
			hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); //设置二维码内容的编码

			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first decode only fills in the image bounds such as outHeight; it loads no
			// pixels.
			options.inJustDecodeBounds = true;
			scanBitmap = BitmapFactory.decodeFile(path, options);
			options.inJustDecodeBounds = false; 
			// Downscales toward about 200 pixels tall. A height of 1000 requests a sample size of
			// 5. Heights under 200 give 0, which is raised to 1.
			int sampleSize = (int) (options.outHeight / (float) 200);
			if (sampleSize <= 0)
				sampleSize = 1;
			options.inSampleSize = sampleSize;
			scanBitmap = BitmapFactory.decodeFile(path, options);
			BitmapLuminanceSource source = new BitmapLuminanceSource(scanBitmap);
			BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
			QRCodeReader reader = new QRCodeReader();
			// Not-found, checksum and format errors are all printed and swallowed, so any decode
			// failure returns null.
			try {
				return reader.decode(bitmap1, hints);
			} catch (NotFoundException e) {
				e.printStackTrace();
			} catch (ChecksumException e) {
				e.printStackTrace();
			} catch (FormatException e) {
				e.printStackTrace();
			} 
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		UIManager.getInstance().stopChecking();
		SurfaceView surfaceView = (SurfaceView) findViewById(ViewIds.previewView);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			// 重置 callback，等待 surfaceCreated() 来初始化 camera
			surfaceHolder.addCallback(this);
		}
		decodeFormats = null;
		characterSet = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The decode handler is quit and cleared so initCamera builds a fresh one on the next
		// resume. The camera is released on every pause.
		if (handler != null) {
			handler.quit();
			handler = null;
		}
		CameraManager.get().closeCamera();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * 处理扫描结果
	 */
	public final void handleResult(Result result) {
		inactivityTimer.onActivity();
		// Results from the live preview take the same login path as picked images.
		loginWithQrCode(result.getText());
	}

	final void loginWithQrCode(String pQrCodeNum){
		// Empty decoded text shows an error toast and leaves the scanner open for another try.
		if (TextUtils.isEmpty(pQrCodeNum)) {
			Toast.makeText(this, "解析二维码出错！", Toast.LENGTH_SHORT).show();
			return ;
		}
		this.qrCodeNum = pQrCodeNum;
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("登录中，请稍候...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The upload runs through TaskExecutor with this activity as callback. The dialog shown
		// above stays up until LoginFailedRunnable or LoginSuccessRunnable dismisses it.
		TaskExecutor.execute(new ConfigUploadTask(getApplicationContext(), this, qrCodeNum, versionCode, versionName, gameId, gameName));
	
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// If opening the camera throws, no CaptureActivityHandler is created and nothing is
		// decoded from the camera.
		try {
			CameraManager.get().openCamera(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			// 相机无法打开时不再初始化
			return;
		}
		// The null check keeps repeated surface or resume events from creating a second handler.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag keeps the camera from being opened twice for the same surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public final ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public final Handler getHandler() {
		return handler;
	}

	public final void drawViewfinder() {
		viewfinderView.clearResultBitmap();
	}


    @Override
    public final void onLoginFailure() {
        // These callbacks can arrive from the upload task's thread, so both hop to the UI thread
        // before touching the dialog or finishing.
        runOnUiThread(new LoginFailedRunnable(this));
    }

    @Override
    public final void onLoginSuccess(Object result) {
    	runOnUiThread(new LoginSuccessRunnable(this, result));
    }

	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Only the back key is intercepted. It finishes the scanner and reports a failed
	        // status, the same as the cancel button.
	        if (keyCode != KeyEvent.KEYCODE_BACK)
	            return super.onKeyDown(keyCode, event);
	        finish();
	        UIManager.getInstance().updateStatus(false, gameId, false);
	        return true;
	    }
	  
  

}
