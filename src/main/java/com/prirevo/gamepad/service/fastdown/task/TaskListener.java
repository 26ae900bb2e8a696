package com.prirevo.gamepad.service.fastdown.task;

/**
 * Callbacks for sub-task downloaders being added or removed and for lifecycle changes.
 */
public interface TaskListener {
    public void onTaskAdded(SubTaskDownloader downloader);

    public void onTaskRemoved(SubTaskDownloader downloader);

    public void onPause();

    public void onResume();

    public void onComplete();

    public void onError();
}
