package com.prirevo.gamepad.service.fastdown.workers;

import java.io.IOException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/**
 * HttpClient retry policy that refuses every automatic retry, so a failed request surfaces as an
 * IOException and HttpDownloadWorker's own loop counts and spaces the retries.
 */
public final class RetryHandler implements HttpRequestRetryHandler {
	final HttpDownloadWorker worker;

	public RetryHandler(HttpDownloadWorker httpDownloadWorker) {
		this.worker=httpDownloadWorker;
	}

	@Override
	public final boolean retryRequest(IOException exception, int executionCount,
			HttpContext context) {
		return false;
	}
}
