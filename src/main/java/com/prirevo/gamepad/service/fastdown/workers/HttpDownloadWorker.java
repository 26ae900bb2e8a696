/*
 * Downloads one byte range of a URL with Apache HttpClient and hands each filled 256 KiB buffer to
 * a shared RingBuffer, tagged with its file offset and worker number. Each retry-loop pass builds
 * a fresh client, sends a GET with a Range header when resumable, and streams the body until it
 * ends or a pause is requested. A failed pass closes the stream and client and, while on Wi-Fi,
 * retries after 100 ms. currentOffset advances only when the ring buffer accepts a chunk, so a
 * resumed run restarts at the first unaccepted byte. Checked failures leave work() unchecked
 * through sneakyThrow, and run() reports them as failures.
 */
package com.prirevo.gamepad.service.fastdown.workers;

import com.prirevo.gamepad.service.fastdown.workers.ringbuffer.RingBuffer;
import com.prirevo.gamepad.service.net.state.NetworkState;
import com.prirevo.gamepad.service.net.state.NetworkStateDetector;
import com.prirevo.gamepad.service.util.Logger;
import com.prirevo.gamepad.service.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpDownloadWorker extends DownloadWorker {

	/**
	 * Controls whether a Range header is sent and whether a 200 reply after offset 0 is rejected;
	 * a non-resumable retry also zeroes the byte count.
	 */
	private boolean resumable = false;

	private String originalUrl = null;
	private String workingUrl = null;

	private String referer = null;

	/**
	 * initialOffset is where this worker's range began, currentOffset the next byte to request and
	 * endOffset the last byte, inclusive as in the Range header; e.g. 0, 1048576 and 2097151 mean
	 * 1 MiB of 2 MiB is done.
	 */
	private long initialOffset = 0;
	private long currentOffset = 0;
	private long endOffset = 0;

	private RingBuffer writer = null;
	/**
	 * Reused for every chunk; each chunk fills it completely before it is offered, except at end
	 * of stream or on a stop.
	 */
	private final byte[] buffer = new byte[256 * 1024];

	public HttpDownloadWorker(int workerNo, boolean resumable, RingBuffer writer, String originalUrl, String workingUrl,
			String referer, long startOffset, long mCurrentOffset, long mEndOffset, WorkerListener listener) {
		super(workerNo, listener);

		this.resumable = resumable;
		this.writer = writer;
		this.originalUrl = originalUrl;
		this.workingUrl = workingUrl;
		this.referer = referer;
		this.initialOffset = startOffset;
		this.currentOffset = mCurrentOffset;
		this.endOffset = mEndOffset;
	}

	@Override
	protected final void prepare() {
		Logger.getInstance().error(" has downloaded byte :" + (currentOffset - initialOffset));
		// Credits bytes fetched by earlier runs, e.g. initialOffset 0 and currentOffset 300000
		// credit 300000 bytes.
		addDownloadedBytes(currentOffset - initialOffset);
	}

	@Override
	public final void work() {
		// A range that is already complete returns at once, and run() reports the worker finished.
		if (currentOffset > endOffset) {
			return;
		}
		Logger.getInstance().error("httpclientdownload worker " + getWorkerNo() + " begin startoffset:" + currentOffset
				+ ",mEndOffset:" + endOffset + " ,file orig url : " + originalUrl + ",working url:" + workingUrl);
		IOException ioException = null;

		AbstractHttpClient client = null;
		InputStream input = null;
		int workerTryNo = 20;
		// retryTimes resets whenever a chunk is accepted, so the limit counts consecutive failed attempts.
		while (getRetryTimes() < workerTryNo) {
			if (stopRequested) {
				return;
			}
			try {
				try {
					HttpParams params = new BasicHttpParams();
					HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
					HttpProtocolParams.setUseExpectContinue(params, false);

					// The 5 s connect and read timeouts turn a stalled server into an IOException,
					// which the retry loop handles.
					HttpConnectionParams.setConnectionTimeout(params, 5000);
					HttpConnectionParams.setSoTimeout(params, 5000);
					HttpConnectionParams.setTcpNoDelay(params, true);
					HttpConnectionParams.setStaleCheckingEnabled(params, false);
					HttpConnectionParams.setSocketBufferSize(params, 65536);

					HttpClientParams.setRedirecting(params, true);
					HttpProtocolParams.setUserAgent(
							params, "Mozilla/5.0 (Linux; U; Android 4.4.4; zh-CN; m1 note Build/KTU84P)"
						);

					params.setLongParameter(ConnManagerPNames.TIMEOUT, 5000L);
					client = new DefaultHttpClient(null, params);
					client.setReuseStrategy(new NoConnectionReuseStrategy());
					// RetryHandler refuses HttpClient's own retries, so every retry goes through
					// this loop and its retry count.
					client.setHttpRequestRetryHandler(new RetryHandler(this));

					HttpGet httpget = new HttpGet(workingUrl);
					if (resumable) {
						// Both ends are inclusive, e.g. bytes=1048576-2097151 asks for exactly
						// 1048576 bytes.
						httpget.addHeader("Range", "bytes=" + currentOffset + "-" + endOffset);
					}

					httpget.addHeader("Connection", "close");

					if (!StringUtils.isEmpty(referer)) {
						httpget.addHeader("Referer", referer);
					}

					HttpResponse rsp = client.execute(httpget);

					StatusLine statusLine = rsp.getStatusLine();

					switch (statusLine.getStatusCode()) {

					case HttpStatus.SC_PARTIAL_CONTENT:
					case HttpStatus.SC_OK:
						// A 200 reply to a range that does not start at 0 means the server sent
						// the whole file from byte 0, which must not be written at currentOffset.
						// Thrown unchecked, the exception skips the retry loop and fails the run.
						if (resumable && currentOffset > 0 && statusLine.getStatusCode() == HttpStatus.SC_OK) {
							throw sneakyThrow(new UnExceptResponseCodeException(HttpDownloadWorker.class.getName(), statusLine.getStatusCode(),
									statusLine.getReasonPhrase()));
						}
						Header contentRangeHead = null;
						// Content-Range is only logged, never compared with currentOffset.
						if (resumable) {
							contentRangeHead = rsp.getFirstHeader("Content-Range");
							if (contentRangeHead != null) {
								Logger.getInstance().error("receive range:" + contentRangeHead.getValue() + ",start download");
							} else {
								Logger.getInstance().error("warning error! rsp not found the range-head! print all header!");
								Header[] heads = rsp.getAllHeaders();
								if (heads != null) {
									for (Header header : heads) {
										Logger.getInstance().error("httphead " + header.getName() + " : " + header.getValue());
									}
								}
							}
						}

						int len = -1;
						int offset = 0;
						// Where this attempt began, used to measure how much it fetched before a
						// short body.
						long attemptOffset = currentOffset;

						input = rsp.getEntity().getContent();
						while (true) {
							if (stopRequested) {
								break;
							}

							offset = 0;
							len = 0;
							// Fills the buffer until it is full, the stream ends or a stop
							// arrives, with offset as the fill level; e.g. reads of 100000 and
							// 162144 bytes reach 262144 and leave len at 0.
							do {
								offset += len;
								len = buffer.length - offset;
								if (stopRequested) {
									break;
								}
								if (len <= 0) {
									break;
								}

								len = input.read(buffer, offset, len);
							} while (len != -1);

							if (offset > 0) {
								// Spins until the ring buffer takes the chunk or a pause arrives;
								// on a pause the chunk is dropped and currentOffset stays put, so
								// a later run fetches it again.
								while (!stopRequested) {
									if (writer.offer(buffer, offset, currentOffset, getWorkerNo())) {
										currentOffset += offset;
										addDownloadedBytes(offset);
										resetRetryTimes();
										break;
									}
								}
							}

							if (len == -1) {
								// End of stream before passing endOffset is a short body: rewind
								// 256 KiB with the byte count when this attempt fetched more than
								// that, and retry, so the next Range overlaps.
								if (currentOffset <= endOffset) {
									Logger.getInstance().error(
											" readinput return -1 and startoffset : " + currentOffset
													+ ", server maybe rsponse no content! retry!");
									if (currentOffset - attemptOffset > 256 * 1024) {
										currentOffset -= 256 * 1024;
										rollbackBytes();
									}
									throw new IOException("server no response error!");
								}
								// The stream ended past endOffset, so the range is complete.
								break;
							}
						}

						// Reached after completion or after a stop; run() tells the two apart by
						// stopRequested.
						return;
					default:
						// Any other status, such as 404 or 416, is not retried: the exception is
						// thrown unchecked past the IOException catch.
						Logger.getInstance()
								.error("http code unexcept:" + statusLine.getStatusCode() + ",rspmsg:" + statusLine.getReasonPhrase());
						throw sneakyThrow(new UnExceptResponseCodeException(HttpDownloadWorker.class.getName(), statusLine.getStatusCode(),
								statusLine.getReasonPhrase()));
					}
				} catch (IOException e) {
					ioException = e;
					Logger.getInstance().logThrowable(ioException);
				}

				// Closed and nulled here so the finally block, which runs on every pass, does not
				// close them a second time.
				if (input != null) {
					try {
						input.close();
						input = null;
					} catch (Exception e) {
						Logger.getInstance().logThrowable(e);
					}
				}

				if (client != null) {
					try {
						client.getConnectionManager().shutdown();
						client = null;
					} catch (Exception e) {
						Logger.getInstance().logThrowable(e);
					}
				}

				boolean wifiEnable = false;
				// Retries happen only on Wi-Fi; on any other network state the last IOException
				// fails the run at once.
				if (NetworkStateDetector.getCurrentState() == NetworkState.WIFI) {
					wifiEnable = true;
				}
				Logger.getInstance().error(
						"worker no :" + getWorkerNo() + " httpclientdownloadworker retry times: " + getRetryTimes()
								+ ",wifi enable:" + wifiEnable);
				if (!wifiEnable) {
					throw sneakyThrow(new WorkerRetryFailException(getRetryTimes(), ioException));
				}
				Logger.getInstance().error("stopFlag " + stopRequested);
				if (stopRequested) {
					Logger.getInstance().error("if stop,do not retry");
					return;
				} else {
					increaseRetryTimes();
					// Without Range the next attempt receives the body from the start, so the byte
					// count starts over too.
					if (!resumable) {
						resetBytes();
					}
				}
				try {
					// A short gap between attempts; an interrupt during it is swallowed.
					Thread.sleep(100);
				} catch (Exception e) {
				}
			} finally {
				// Runs on every exit from a pass, including returns and unchecked throws, so the
				// stream and client are released in each case.
				Logger.getInstance().error("worker not : " + getWorkerNo() + " close io");

				if (input != null) {
					try {
						input.close();
					} catch (Exception e) {
						// ignored, the stream is discarded anyway
					}
				}

				if (client != null) {
					try {
						client.getConnectionManager().shutdown();
					} catch (Exception e) {
						// ignored, the client is discarded anyway
					}
				}
				Logger.getInstance().error("download worker " + getWorkerNo() + " exist startoffset:" + currentOffset
						+ ",mEndOffset:" + endOffset);
			}

		}
		// Reached after 20 consecutive failed attempts; ioException holds the last one caught.
		throw sneakyThrow(new WorkerRetryFailException(getRetryTimes(), ioException));
	}

	@Override
	protected final void onKill() {
	}

	@Override
	public final int getType() {
		return 1;
	}

	@Override
	public final void cleanUp() {
	}

	/** Throws a checked exception without declaring it, so work() keeps its signature. **/
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the original checked exception propagates
		// unchanged; the RuntimeException return type lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
