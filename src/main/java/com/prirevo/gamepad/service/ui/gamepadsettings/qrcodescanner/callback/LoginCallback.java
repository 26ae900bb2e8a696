/*
 * One outcome per login attempt: success carries a result object of unspecified type, while
 * failure carries nothing.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.qrcodescanner.callback;

/**
 * Result of a QR-code login: ConfigUploadTask calls one of these from the thread that runs it.
 */
public interface LoginCallback {

	void onLoginSuccess(Object result);

	void onLoginFailure();
}
