/*
 * Runs one download chunk on an executor thread. It connects, follows 301/302 redirects by
 * replacing the task's URL, then hands a 200 response to a whole-file transfer and a 206 response
 * to a ranged transfer. Failed attempts are retried with a growing sleep, and errors that remain
 * are stored on the chunk and reported through finishChunk. The chunk's output file is closed once
 * the loop ends.
 */
package com.prirevo.gamepad.service.download;

import android.os.SystemClock;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class ChunkRetryTask implements Runnable
{
	final DownloadChunk chunk;
	final boolean useRange, probeRange;

	ChunkRetryTask(DownloadChunk task, boolean useRange, boolean checkResumable)
	{
		this.chunk = task;
		this.useRange = useRange;
		this.probeRange = checkResumable;
	}

	@Override
	public final void run()
	{
		while (true)
		{
			try
			{
				// Each pass opens one connection, and a redirect loops back with the new URL; any
				// other status leaves through the break below.
				while (true)
				{
					if (chunk.isDone())
						return;
					// connect returns false when no segment has bytes left, so the download is
					// marked complete using the saved length.
					if (!chunk.connect(useRange))
					{
						// progressBuffer index 1 holds the file size
						chunk.task.fileLength = chunk.task.progressBuffer.get(1);
						chunk.task.downloadedBytes = chunk.task.fileLength;
						chunk.task.onComplete(true);
						return;
					}
					chunk.responseCode = chunk.connection.getResponseCode();
					if (chunk.responseCode != HttpURLConnection.HTTP_MOVED_TEMP
							&& chunk.responseCode != HttpURLConnection.HTTP_MOVED_PERM)
					{
						if (chunk.responseCode != HttpURLConnection.HTTP_PARTIAL)
						{
							// With several segments only 206 is acceptable, and the throw sends
							// the chunk to the retry path in the catch.
							if (chunk.multiThread)
							{
								chunk.task.originalUrl = chunk.task.currentUrl;
								throw new DownloadTask2.WrongStatusCodeException();
							}
							// With one segment, a 200 without a positive Content-Length, or any
							// status other than 200 or 206, is retried; once retries run out, the
							// response falls through to the dispatch below.
							if (chunk.responseCode == HttpURLConnection.HTTP_OK
									&& !chunk.readContentLength())// 单线程,以Content-Length的可行性作为验证
							{
								chunk.task.originalUrl = chunk.task.currentUrl;
								if (prepareRetry())
									continue;
							}
							else if (chunk.responseCode != HttpURLConnection.HTTP_OK && prepareRetry())
								continue;
						}
						break;
					}
					// The redirect target becomes the URL for the next connect.
					chunk.task.originalUrl = new URL(
							chunk.connection.getHeaderField("Location"));
				}
				chunk.responseCode = chunk.connection.getResponseCode();
				if (chunk.responseCode == HttpURLConnection.HTTP_OK)
					chunk.downloadFull();
				else if (chunk.responseCode == HttpURLConnection.HTTP_PARTIAL)
					chunk.onRangeResponse(probeRange && !chunk.initialized);
				else if (chunk.responseCode >= 400 && chunk.responseCode < 500)
					throw new DownloadTask2.UnexpectedStatusCodeException(chunk.task);
				else
					throw new IOException(chunk.responseCode + " " + chunk.connection.getResponseMessage());
			}
			catch (DownloadTask2.UnexpectedStatusCodeException e)
			{
				// A 4xx ends the chunk without setting its error here.
				chunk.task.finishChunk(chunk);
			}
			catch (Throwable ex)
			{
				if (ex instanceof IOException)
				{
					String msg = ex.getMessage();
					if (msg != null)
					{
						msg = msg.toLowerCase();
						// Running out of disk space is detected from the message text and ends the
						// chunk at once, because a retry cannot help.
						if (msg.contains("enospc") || msg.contains("no space"))
						{
							chunk.task.finishChunk(chunk);
							break;
						}
					}
				}
				if (ex instanceof DownloadTask2.WrongStatusCodeException)
				{
					chunk.enableMultiThread();
				}
				// A stopped task records nothing and the chunk just exits.
				if (!chunk.task.stopped)
				{
					if (prepareRetry())
					{
						continue;
					}
					if (!(ex instanceof DownloadTask2.WrongStatusCodeException))
						ex = new DownloadTask2.ReachMaxRetryException(ex);
					chunk.error = ex;
					chunk.task.finishChunk(chunk);
				}
			}
			break;
		}
		ChannelCloser.close(chunk.outputFile);
	}

	private boolean prepareRetry()
	{
		if (chunk.task.speedMonitor != null)
			chunk.task.speedMonitor.pause();
		// Retry 1 sleeps 5000 ms and retry 2 sleeps 10000 ms; the third call returns false, so the
		// 15000 cap is not reached at this limit.
		if (++chunk.retryCount <= 2)
		{
			chunk.timeout = chunk.retryCount * 5000;
			chunk.timeout = Math.min(15000, chunk.timeout);
			SystemClock.sleep(chunk.timeout);
			// Returns false if the segment was marked done during the sleep.
			if (!chunk.isDone())
				return true;
		}
		return false;
	}
}
