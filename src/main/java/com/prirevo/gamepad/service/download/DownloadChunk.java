/*
 * Holds one worker's state for a download: the segment it writes, its byte window, its HTTP
 * connection and its retry counters. connect builds either a plain GET or a ranged GET for the
 * current segment. On the first 206, onRangeResponse reads the total size, restores or creates the
 * segment layout and starts chunks for the later segments. It then streams into the file at the
 * segment offset and records progress through setSegmentStart. downloadFull instead streams the
 * whole body into a freshly truncated file.
 */
package com.prirevo.gamepad.service.download;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

final class DownloadChunk
{
	final DownloadTask2 task;
	HttpURLConnection connection;
	int responseCode;
	int retryCount;
	int timeout;
	boolean initialized;
	boolean multiThread;
	RandomAccessFile outputFile;
	/**
	 * slot picks the done flag in task.segmentDone, and chunks spawned by onRangeResponse share
	 * their parent's slot; index is the segment being written.
	 */
	int slot, index;
	/**
	 * position is the next byte to write and end is exclusive, so the Range header sends end - 1.
	 */
	long position, end;
	Throwable error;

	DownloadChunk(DownloadTask2 task, int slot)
	{
		this(task, 0, slot);
	}

	DownloadChunk(DownloadTask2 task, int index, int slot)
	{
		this.task = task;
		this.timeout = 5000;
		this.index = index;
		this.slot = slot;
		this.multiThread = task.getSegmentCount() > 1;
	}

	public final boolean isDone()
	{
		return task.segmentDone.get(slot);
	}

	/**
	 * Start download.
	 * 
	 * @param checkResumable
	 *            <code>true</code> 检测服务器是否支持断点续传。
	 */
	final void start(boolean checkResumable, boolean useRange)
	{
		if (!isDone())
			task.manager.getExecutor().execute(new ChunkRetryTask(this, useRange, checkResumable));
	}

	void startWithCheck(boolean useRange)
	{
		start(true, useRange);
	}

	boolean connect(boolean useRange) throws IOException
	{
		while (true)
		{
			if (!useRange)
			{
				connection = (HttpURLConnection) task.originalUrl.openConnection();
				break;
			}
			this.position = task.getSegmentStart(index);
			this.end = task.getSegmentEnd(index);
			// A start past the end backs off 300 KiB, clamped at 0; for example, end 200000 gives
			// a start of 0.
			if (position > end)
			{
				position = end - 1024 * 300;
				if (position < 0)
					position = 0;
			}
			// An end of 0 means no layout exists yet, so the first 100 KiB (bytes=0-102399) is
			// requested as a probe.
			if (end == 0)
				end = 1024 * 100;
			else if (position == end)
				if (task.allocateSegment(index))
				{
					position = task.getSegmentStart(index);
					end = task.getSegmentEnd(index);
				}
				else if (++index < task.getSegmentCount())
				{
					// this segment is complete, move on to the next one
					useRange = true;
					continue;
				}
				else
					return false;
			if (outputFile == null)
				outputFile = new RandomAccessFile(task.savePath, "rw");
			// Seeking puts the ranged bytes at their file offset.
			outputFile.seek(position);

			connection = (HttpURLConnection) task.originalUrl.openConnection();

			connection.addRequestProperty("Range", "bytes=" + position + "-" + (end - 1));
			break;
		}
		// Identity encoding keeps the body bytes aligned with the requested byte range.
		connection.setRequestProperty("Accept-Encoding", "identity");
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		connection.setRequestMethod("GET");
		return true;
	}

	private void advance(int count)
	{
		position += count;
		task.setSegmentStart(index, position);
	}

	boolean readContentLength()
	{
		task.fileLength = connection.getContentLength();
		return task.fileLength > 0;
	}

	boolean enableMultiThread()
	{
		multiThread = true;
		return true;
	}

	void onRangeResponse(boolean checkResumable) throws IOException
	{
		if (checkResumable)
		{
			multiThread = true;
			// Getting file length from "Content-Range"
			try
			{
				String contentRange = connection.getHeaderField("Content-Range");
				// For "bytes 0-102399/5000000" this yields 5000000; a parse failure leaves
				// fileLength unchanged.
				task.fileLength = Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			// Can't get file-size from "Content-Range"
			if (task.fileLength <= 0)
			{
				downloadFull();
				return;
			}
			int segCount = task.getSegmentCount();
			// progressBuffer: 1 = file size, 2 = allocated bytes
			long savedFileSize = task.progressBuffer.get(1);
			// Resume case: the downloaded count equals the allocated bytes minus what remains in
			// segments from index onward.
			if (segCount != 0 && (savedFileSize == 0 || savedFileSize == task.fileLength))
			{
				task.downloadedBytes = task.allocatedBytes = task.progressBuffer.get(2);
				for (int i = index; i < segCount; i++)
					task.downloadedBytes -= task.getSegmentEnd(i) - task.getSegmentStart(i);
			}
			else
			{
				// A fresh layout uses up to 3 segments and drops one while each would be under 100
				// KiB; 250000 bytes gives 83333 per segment, so it settles on 2. The probe's end
				// is trimmed to the file length.
				segCount = 3;
				while ((segCount > 1) && (task.fileLength / segCount < 1024 * 100))
					segCount--;
				if (end > task.fileLength)
					end = task.fileLength;
				task.setSegmentEnd(index, end);
				task.allocatedBytes = end;
				task.progressBuffer.put(2, task.allocatedBytes);
				task.progressBuffer.put(1, task.fileLength);
				task.doHookStart(segCount);
			}
			initialized = true;
			// Starts a chunk for each later segment that has pending bytes or can be given more,
			// stopping at the first that cannot.
			for (int i = index + 1; i < segCount; i++)
			{
				long start = task.getSegmentStart(i), end = task.getSegmentEnd(i);
				if (start < end || start == end && task.allocateSegment(i))
				{
					final DownloadChunk item = new DownloadChunk(task, i, slot);
					task.segments.add(item);
					item.start(false, true);
				}
				else
					break;
			}
		}

		if (isDone())
			return;
		retryCount = 0;
		timeout = 5000;
		task.speedMonitor.unpause();
		byte buffer[] = DownloadTask2.getThreadBuffer();
		InputStream is = null;
		while (true)
		{
			int read = 0, len = 1;
			try
			{
				if (connection != null)
				{
					responseCode = connection.getResponseCode();
					if (responseCode != HttpURLConnection.HTTP_PARTIAL)
						throw new DownloadTask2.WrongStatusCodeException();
				}
				is = connection.getInputStream();
				if (outputFile == null)
					outputFile = new RandomAccessFile(task.savePath, "rw");
				// Collects up to 32768 bytes before each write, and writes a partial buffer when
				// the stream ends.
				while (len > 0)
				{
					len = is.read(buffer, read, 32768 - read);
					if (len > 0)
					{
						read += len;
						if (read < 32768)
							continue;
					}
					outputFile.write(buffer, 0, read);
					advance(read);
					if (task.speedMonitor != null)
						task.speedMonitor.addBytes(read);
					read = 0;
					if (isDone())
						break;
				}
			}
			finally
			{
				// On an exception, bytes already read are still written so that position matches
				// the file.
				if (read > 0)
				{
					outputFile.write(buffer, 0, read);
					advance(read);
					if (task.speedMonitor != null)
						task.speedMonitor.addBytes(read);
				}
				ChannelCloser.close(outputFile);
				outputFile = null;
				ChannelCloser.close(is);
				connection.disconnect();
			}
			// The segment counts as finished only when its window is used up and allocateSegment
			// adds nothing; otherwise it reconnects with a new Range, and connect reopens the file
			// nulled above.
			final boolean isDone = position >= end && !task.allocateSegment(index);
			if (isDone || isDone())
			{
				if (isDone)
					task.onComplete(false);
				return;
			}
			connect(true);
		}
	}

	final void downloadFull() throws IOException
	{
		retryCount = 0;
		timeout = 5000;
		if (task.speedMonitor != null)
			task.speedMonitor.unpause();
		// The count restarts at zero because FileOutputStream truncates the file.
		task.downloadedBytes = 0;
		FileOutputStream output = new FileOutputStream(task.savePath);
		byte buffer[] = DownloadTask2.getThreadBuffer();
		InputStream is = null;
		int read = 0, len = 1;
		try
		{
			is = connection.getInputStream();
			while (len > 0)
			{
				len = is.read(buffer, read, 32768 - read);
				if (len > 0)
				{
					read += len;
					if (read < 32768)
						continue;
				}
				output.write(buffer, 0, read);
				if (task.speedMonitor != null)
					task.speedMonitor.addBytes(read);
				read = 0;
				if (isDone())
					break;
			}
			// Reached both at end of stream and when the slot is marked done early.
			task.onComplete(true);
		}
		finally
		{
			if (read > 0)
			{
				output.write(buffer, 0, read);
				if (task.speedMonitor != null)
					task.speedMonitor.addBytes(read);
			}
			ChannelCloser.close(is);
			ChannelCloser.close(output);
			connection.disconnect();
		}
	}

	/** The failure that ended this chunk, or null. */
	final Throwable getError()
	{
		return error;
	}

	public final int getResponseCode()
	{
		return responseCode;
	}
}
