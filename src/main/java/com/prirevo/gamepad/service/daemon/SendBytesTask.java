package com.prirevo.gamepad.service.daemon;

/**
 * Task that sends bytes between the clear and done commands.
 */
final class SendBytesTask implements Runnable {
	final DaemonService sender;
	final byte[] data;

	SendBytesTask(DaemonService s, byte[] initialData) {
		sender = s;
		data = initialData;
	}

	@Override
	public final void run() {
		// Nuke all existing config.
		sender.write2("clear\r\n".getBytes());
		// The pause after clear comes before the data, and the data itself gets no added CRLF.
		sender.sleep();
		sender.write2(data);
		sender.write2("done\r\n".getBytes());
	}
}
