/*
 * Empty task that wakes ConfigLoaderManager's blocked worker so it can exit.
 */
package com.prirevo.gamepad.service.configmanager;

final class StopTask implements Runnable {
	final ConfigLoaderManager owner;

	StopTask(ConfigLoaderManager manager) {
		this.owner = manager;
	}

	public final void run() {
	}
}
