/*
 * Base class for a download task that runs on the shared WorkerExecutor pool and reports how it
 * ended through a WorkerListener. submit() queues the worker unless it is RUNNING. run() resets
 * the counters, calls prepare(), then work(), and picks the final state from the kill and stop
 * flags or from the exception that escaped. pause() only sets a flag that work() must poll. kill()
 * acts at once on an idle, paused or finished worker; otherwise it requests a pause, and run()
 * completes the kill.
 */
package com.prirevo.gamepad.service.fastdown.workers;

import com.prirevo.gamepad.service.util.Logger;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 类描述：抽象的下载Worker
 */
public abstract class DownloadWorker implements Runnable {
	/**
	 * 下载worker的状态
	 */
	private static final int STATE_IDLE = -1;
	private static final int STATE_PREPARING = 0;
	private static final int STATE_RUNNING = 1;
	private static final int STATE_PAUSED = 2;
	private static final int STATE_FINISHED = 3;
	private static final int STATE_KILLED = 4;

	private int workerNo = -1;
	protected volatile boolean stopRequested = false;
	private AtomicBoolean killRequested = new AtomicBoolean(false);
	private volatile boolean failed = false;
	private volatile Throwable lastError = null;
	private volatile long downloadedBytes = 0;
	private volatile int retryTimes = 0;
	/**
	 * Volatile because the isXxx() queries and kill() read it from other threads; it starts IDLE,
	 * passes PREPARING and usually RUNNING, and ends PAUSED, FINISHED or KILLED.
	 */
	private volatile int state = STATE_IDLE;
	private WorkerListener listener = null;

	/** workerNo worker索引号 **/
	public DownloadWorker(int workerNo, WorkerListener listener) {
		this.workerNo = workerNo;
		this.listener = listener;
	}

	/** 提交worker到线程池 **/
	public final void submit() {

		// A paused, finished or killed worker may be submitted again; only the RUNNING state
		// refuses.
		if (!isRunning()) {
			// A fresh flag each submit, so a kill() from an earlier run does not carry over.
			killRequested = new AtomicBoolean(false);
			Logger.getInstance().error("submit " + workerNo + " worker success!");
			WorkerExecutor.getInstance().execute(this);
		} else {
			Logger.getInstance().error(workerNo + " worker isRunning  do not submit!!");
		}

	}

	@Override
	public final void run() {
		// A kill() after submit but before the thread starts has already ended the worker.
		if (killRequested.get()) {
			Logger.getInstance().debug("worker no:" + workerNo + " was killed before start!");
			return;
		}
		state = STATE_PREPARING;
		// A pause() before the thread starts ends the run PAUSED without prepare(); the listener
		// still hears of it, as the sub-task's pause notice waits for every worker.
		if (stopRequested) {
			Logger.getInstance().debug("worker no:" + workerNo + "worker is not running exist!");
			state = STATE_PAUSED;
			if (listener != null) {
				listener.onWorkerPaused(this);
			}
			return;
		}
		Logger.getInstance().debug(" worker no:" + workerNo + ", start!");

		try {
			// never taken; keeps the InterruptedException handler below valid for interrupts rethrown unchecked by work()
			if (false) {
				throw (InterruptedException) null;
			}
			// Reset on every run, so the counters and the failed flag describe this attempt only;
			// prepare() can then credit bytes fetched earlier.
			lastError = null;
			stopRequested = false;
			downloadedBytes = 0;
			retryTimes = 0;
			failed = false;

			prepare();

			state = STATE_RUNNING;

			if (listener != null) {
				listener.onWorkerStart(this);
			}

			work();

			// work() returns normally both after a stop and on completion, so the flags decide the
			// outcome: a kill beats a pause, and only a run with neither flag set is FINISHED.
			if (killRequested.get()) {
				try {
					onKill();
				} catch (Throwable e) {
					Logger.getInstance().logThrowable(e);
				}

				state = STATE_KILLED;

				listener.onWorkerKilled(this);

			} else if (stopRequested) {
				state = STATE_PAUSED;

				listener.onWorkerPaused(this);
			} else {
				state = STATE_FINISHED;

				listener.onWorkerFinished(this);
			}
		} catch (PauseWorkerException e) {
			// A PauseWorkerException, including WarpZipStopException and ZipSkipStopException,
			// ends the run as a pause, or as a kill if kill() was called meanwhile.
			Logger.getInstance().error(" raise PauseWorkerException thread exist!");
			Logger.getInstance().logThrowable(e);
			if (killRequested.get()) {
				try {
					onKill();
				} catch (Throwable e1) {
					Logger.getInstance().logThrowable(e1);
				}
				state = STATE_KILLED;

				listener.onWorkerKilled(this);
			} else {
				state = STATE_PAUSED;

				if (listener != null) {
					listener.onWorkerPaused(this);
				}
			}
		} catch (InterruptedException e) {
			// An interrupt counts as a pause, not a failure: lastError is kept but failed stays
			// false.
			Logger.getInstance().error(" raise InterruptedException, thread exist!");
			Logger.getInstance().logThrowable(e);

			lastError = e;

			state = STATE_PAUSED;

			if (listener != null) {
				listener.onWorkerPaused(this);
			}
		} catch (Throwable e) {
			// Any other error, such as the WorkerRetryFailException or
			// UnExceptResponseCodeException that HttpDownloadWorker throws unchecked, marks the
			// worker failed; the state is still PAUSED, so it can be resubmitted.
			Logger.getInstance().error("worker no:" + workerNo + " raise an exception!");
			Logger.getInstance().logThrowable(e);

			lastError = e;

			state = STATE_PAUSED;
			failed = true;

			if (listener != null) {
				listener.onWorkerFailed(this);
			}
		} finally {
			try {
				// Errors from cleanUp() are logged and swallowed, so they never replace the
				// outcome already reported to the listener.
				cleanUp();
			} catch (Throwable e) {
				Logger.getInstance().logFormatted(" clearUp error!", e);
			}
		}
		Logger.getInstance().error(" worker no:" + workerNo + ", exist!");
	}

	/** 停止下载worker **/
	public final void pause() {
		Logger.getInstance().error("puase,set stop flag");
		// Cooperative only: nothing interrupts the thread, so the stop takes effect when work()
		// next checks stopRequested.
		stopRequested = true;
	}

	/** worker是否正在运行 **/
	public final boolean isRunning() {
		return state == STATE_RUNNING;
	}

	/** 是否暂停了 **/
	public final boolean isPaused() {
		return state == STATE_PAUSED;
	}

	/** worker已经结束 **/
	public final boolean isFinished() {
		return state == STATE_FINISHED;
	}

	/** worker是否已被kill **/
	public final boolean isKilled() {
		return state == STATE_KILLED;
	}

	public final void kill() {
		// compareAndSet lets kill() act once per submit; later calls return at once until submit()
		// installs a fresh flag.
		if (!killRequested.compareAndSet(false, true)) {
			return;
		}

		switch (state) {
		// Not started, so onKill() and the listener run on the caller's thread right away.
		case STATE_IDLE:
			try {
				onKill();
			} catch (Throwable e) {
				Logger.getInstance().logThrowable(e);
			}

			state = STATE_KILLED;

			if (listener != null) {
				listener.onWorkerKilled(this);
			}

			break;

		case STATE_PREPARING:
		// A live run cannot be stopped from here, so kill() becomes a pause request; run() then
		// sees killRequested, calls onKill() and reports the kill.
		case STATE_RUNNING:
			pause();
			break;

		case STATE_PAUSED:
			try {
				onKill();
			} catch (Throwable e) {
				Logger.getInstance().logThrowable(e);
			}

			state = STATE_KILLED;

			if (listener != null) {
				listener.onWorkerKilled(this);
			}

			break;

		case STATE_FINISHED:
			try {
				onKill();
			} catch (Throwable e) {
				Logger.getInstance().logThrowable(e);
			}

			state = STATE_KILLED;

			if (listener != null) {
				listener.onWorkerKilled(this);
			}

			break;
		}
	}

	/**
	 * Running total for this run; HttpDownloadWorker adds each chunk only after the ring buffer
	 * accepts it.
	 */
	protected final long addDownloadedBytes(long bytes) {
		downloadedBytes += bytes;
		return downloadedBytes;
	}

	protected final long rollbackBytes() {
		// Subtracts a fixed 256 KiB to match HttpDownloadWorker's rewind of currentOffset after a
		// short body, e.g. 900 KiB becomes 644 KiB.
		downloadedBytes = downloadedBytes - (256 * 1024);
		return downloadedBytes;
	}

	public final void resetBytes() {
		downloadedBytes = 0;
	}

	public final long getDownloadedBytes() {
		return downloadedBytes;
	}

	public final void increaseRetryTimes() {
		++retryTimes;
	}

	public final int getRetryTimes() {
		return retryTimes;
	}

	public final void resetRetryTimes() {
		retryTimes = 0;
		Logger.getInstance().error("reset retry time");
	}

	public final int getWorkerNo() {
		return workerNo;
	}

	public final Throwable getLastError() {
		return lastError;
	}

	public final int getState() {
		return state;
	}

	public abstract int getType();

	/**
	 * Called in run() before the state becomes RUNNING; it may seed downloadedBytes with bytes
	 * fetched before this run.
	 */
	protected abstract void prepare();

	/**
	 * Performs the transfer; it has to return soon after stopRequested is set, and it may throw to
	 * end the run paused or failed.
	 */
	protected abstract void work() throws IOException;

	/**
	 * Called either by kill() directly or by run() after work() stops; its errors are logged, not
	 * thrown.
	 */
	protected abstract void onKill();

	public abstract void cleanUp();

}
