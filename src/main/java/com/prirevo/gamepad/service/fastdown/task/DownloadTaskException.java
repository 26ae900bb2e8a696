/*
 * Checked exception for download task failures, built from a message alone or from a message
 * wrapping a cause.
 */
package com.prirevo.gamepad.service.fastdown.task;

/**
 * 下载任务异常
 *
 */
public class DownloadTaskException extends Exception {

	public DownloadTaskException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DownloadTaskException(String detailMessage) {
		super(detailMessage);
	}

	private static final long serialVersionUID = 1846663381979494991L;

}
