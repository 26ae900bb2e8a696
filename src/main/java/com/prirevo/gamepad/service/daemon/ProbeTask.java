package com.prirevo.gamepad.service.daemon;

/**
 * Task that sends the probe command.
 */
final class ProbeTask implements Runnable {
	final DaemonService sender;

	ProbeTask(DaemonService s) {
		sender = s;
	}

	@Override
	public final void run() {
		// A single CRLF-terminated line, encoded with the platform default charset.
		sender.write2("probe\r\n".getBytes());
	}
}
