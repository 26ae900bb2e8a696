/*
 * Runnable that logs its text through Logger, then writes the text's bytes, encoded in the
 * platform default charset, with the DaemonService's write2.
 */
package com.prirevo.gamepad.service.daemon;

import com.prirevo.gamepad.service.util.Logger;

/**
 * Task that logs and sends a text.
 */
final class SendTextTask implements Runnable {
	final DaemonService sender;
	final String text;

	SendTextTask(DaemonService s, String t) {
		sender = s;
		text = t;
	}

	@Override
	public final void run() {
		Logger.getInstance().logFormatted("%s", text);
		sender.write2(text.getBytes());
	}
}
