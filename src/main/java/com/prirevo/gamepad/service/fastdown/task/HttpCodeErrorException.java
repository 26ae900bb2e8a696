/*
 * Download task exception that stores the HTTP status code in httpCode next to its message.
 */
package com.prirevo.gamepad.service.fastdown.task;

public class HttpCodeErrorException extends DownloadTaskException {

	private static final long serialVersionUID = 7849997356571412947L;

	private int httpCode;
	
	public HttpCodeErrorException(String detailMessage, int httpCode) {
		super(detailMessage);
		this.httpCode = httpCode;
	}

}
