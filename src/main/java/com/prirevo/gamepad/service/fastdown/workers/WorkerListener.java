package com.prirevo.gamepad.service.fastdown.workers;

/**
 * Outcome callbacks from DownloadWorker, invoked on the worker's thread or on the thread that
 * calls kill().
 */
public interface WorkerListener {

	void onWorkerStart(DownloadWorker downloadWorker);

	void onWorkerPaused(DownloadWorker downloadWorker);

	void onWorkerFailed(DownloadWorker downloadWorker);

	void onWorkerFinished(DownloadWorker downloadWorker);

	void onWorkerKilled(DownloadWorker downloadWorker);
}
