package com.prirevo.gamepad.download;

/**
 * Per-game download controller handed out and cached by DownloadHelper.
 */
public interface DownloadControl {
	boolean isReady();

	boolean isPaused();

	boolean isCompleted();

	int getState();

	long getDownloadedBytes();

	long getTotalBytes();

	boolean isFailed();

	void startDownload();

	void pauseDownload();
}
