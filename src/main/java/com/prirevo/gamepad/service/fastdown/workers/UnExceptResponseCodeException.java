package com.prirevo.gamepad.service.fastdown.workers;

/**
 * Checked exception for an HTTP status that HttpDownloadWorker cannot use. The message packs the
 * module name, status code, reason phrase and an extra text, which the public constructor leaves
 * empty; the fields keep the same four values.
 */
public class UnExceptResponseCodeException extends Exception {

	private static final long serialVersionUID = -5723884039912782756L;

	private String errorModule;
	private int httpCode;
	private String rspMsg;
	private String extMsg;

	public UnExceptResponseCodeException(String module, int httpCode, String rspMsg) {
		this(module, httpCode, rspMsg, "");
	}

	private UnExceptResponseCodeException(String module, int httpCode, String rspMsg, String extMsg) {
		super(String.format(" module-%s got an unexcept http code : %s ,msg : %s , extmsg: %s", module, httpCode,
				rspMsg, extMsg));

		this.errorModule = module;
		this.httpCode = httpCode;
		this.rspMsg = rspMsg;
		this.extMsg = extMsg;

	}
}
