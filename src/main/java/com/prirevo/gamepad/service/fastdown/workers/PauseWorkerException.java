/*
 * Unchecked exception that DownloadWorker.run() treats as a pause, or as a kill once kill() has
 * been requested.
 */
package com.prirevo.gamepad.service.fastdown.workers;

public class PauseWorkerException extends RuntimeException {

	private static final long serialVersionUID = -4897188165695369174L;

	public PauseWorkerException(String detailMessage) {
		super(detailMessage);
	}

}
