package com.prirevo.gamepad.service.fastdown.workers;

/**
 * Unchecked exception with no message; DownloadWorker.run() would report it as a failure.
 */
public class UnzipFinishedException extends RuntimeException {

	private static final long serialVersionUID = -7110608142164001757L;

}
