package com.prirevo.gamepad.service.fastdown.workers;

/**
 * Checked exception wrapping the last IOException when HttpDownloadWorker stops retrying, together
 * with the retry count at that moment.
 */
public class WorkerRetryFailException extends Exception {

	private static final long serialVersionUID = 3727345580161982877L;

	private int retryTimes;
	private Throwable lastException = null;

	public WorkerRetryFailException(int times, Throwable e) {
		super("worker retry fail exception", e);
		this.retryTimes = times;
		this.lastException = e;
	}
}
