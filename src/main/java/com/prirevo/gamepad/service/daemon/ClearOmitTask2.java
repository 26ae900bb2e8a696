package com.prirevo.gamepad.service.daemon;

import com.prirevo.gamepad.service.util.Logger;

/**
 * Task that sends the clear and omit commands.
 */
final class ClearOmitTask2 implements Runnable {
	final DaemonService sender;

	ClearOmitTask2(DaemonService s) {
		sender = s;
	}

	@Override
	public final void run() {
		// clear goes out before omit, each as a separate CRLF-terminated write2 call.
		Logger.getInstance().error("clear and omit config");
		sender.write2("clear\r\n".getBytes());
		sender.write2("omit\r\n".getBytes());
	}
}
