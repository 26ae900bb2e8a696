package com.prirevo.gamepad.download;

/**
 * Per-game download controller contract covering start, pause, delete, state and progress queries,
 * and install handling.
 */
public interface DownloadControl {
	boolean start();

	boolean pause();

	boolean delete();

	int getState();

	long getDownloadPercent();

	long getUnzipPercent();

	boolean install();

	void markInstalled();

	void syncInstallState();
}
