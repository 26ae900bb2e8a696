/*
 * Callback interface for a download, with hooks for byte progress, speed and state, name changes,
 * the final result and each lifecycle transition.
 */
package com.prirevo.gamepad.service.fastdown;

public interface DownloadListener {

	void onProgress(long downloadedSize);
	
	void onSpeedUpdate(long currentSpeed, int state);
	
	void onNameChanged(String name);
	
	void onResult(boolean success, int responseCode);
	
	void onStart();

	
	void onPause();
	
	void onResume();
	
	void onDestory();
	
	void onCancel();
}
