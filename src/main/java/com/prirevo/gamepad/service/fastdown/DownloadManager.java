/*
 * Declares operations on DownloadTask objects: setting a base path, creating tasks from an id and
 * URL, adding, pausing, resuming, deleting and removing tasks, and querying state and byte counts.
 */
package com.prirevo.gamepad.service.fastdown;

public interface DownloadManager {

	void setBasePath(String basePath);

	int createTask(int id, String url);

	boolean addTask(DownloadTask task);

	boolean pauseTask(DownloadTask task);

	boolean deleteTask(DownloadTask task);

	int getTaskState(DownloadTask task);

	boolean resumeTask(DownloadTask task);

	boolean removeTask(DownloadTask task);

	long getDownloadedBytes(DownloadTask task);

	long getUnzippedBytes(DownloadTask task);
}
