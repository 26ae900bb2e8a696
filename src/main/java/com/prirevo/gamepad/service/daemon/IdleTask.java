package com.prirevo.gamepad.service.daemon;

/**
 * Task that does nothing.
 */
final class IdleTask implements Runnable {
	final DaemonService sender;

	IdleTask(DaemonService s) {
		sender = s;
	}

	/**
	 * run is empty, and sender is kept but never read in this class.
	 */
	@Override
	public final void run() {
		// nothing
	}
}
