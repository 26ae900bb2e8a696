package com.prirevo.gamepad.service.fastdown.workers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 类描述：下载的线程池
 */
public final class WorkerExecutor {
	private static WorkerExecutor instance = new WorkerExecutor();
	/**
	 * Cached pool: each submitted worker gets a thread, idle ones are reused.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();

	private WorkerExecutor() {

	}

	public static WorkerExecutor getInstance() {
		return instance;
	}

	public final void execute(Runnable runnable) {
		// The returned Future is dropped; run() catches Throwable itself.
		executor.submit(runnable);
	}
}
