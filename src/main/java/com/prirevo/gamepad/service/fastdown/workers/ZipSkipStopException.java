package com.prirevo.gamepad.service.fastdown.workers;

/**
 * Another PauseWorkerException subtype, so run() likewise ends the worker paused or killed.
 */
public class ZipSkipStopException extends PauseWorkerException {

	private static final long serialVersionUID = 4000982724630539006L;

	public ZipSkipStopException(String detailMessage) {
		super(detailMessage);
	}

}
