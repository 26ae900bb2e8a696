package com.prirevo.gamepad.service.fastdown.workers;

/**
 * A PauseWorkerException subtype, so DownloadWorker.run() ends the worker paused or killed.
 */
public class WarpZipStopException extends PauseWorkerException {

	private static final long serialVersionUID = -7642671954833427855L;

	public WarpZipStopException(String detailMessage) {
		super(detailMessage);
	}

}
