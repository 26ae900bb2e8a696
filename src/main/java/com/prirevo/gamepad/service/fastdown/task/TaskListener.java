package com.prirevo.gamepad.service.fastdown.task;

/**
 * Callbacks for sub-task downloaders failing and for lifecycle changes.
 */
public interface TaskListener {
    public void onError(SubTaskDownloader downloader);

    public void onUnzipError(SubTaskDownloader downloader);

    public void onPause();

    public void onComplete();

    public void onDownloadFinished();

    public void onProgressDone();
}
