/*
 * Describes one image download: a source URL, a destination file path and a refresh flag.
 * ImageDownloader queues these tasks and reads them back on its worker thread.
 */
package com.prirevo.gamepad.service.configmanager.imagecache;

public final class DownloadTask {

    private String url;
    private String path;
    /**
     * Set to false by the constructor; a true value makes the downloader replace a file that
     * already exists.
     */
    private boolean forceRefresh;
    private DownloadListener listener;

    public DownloadTask(String url, String path) {
        this.url = url;
        this.path = path;
        this.forceRefresh = false;
    }

    /**
     * Equality depends only on the destination path, and both paths must be non-null. Two tasks
     * for the same file but with different URLs compare equal.
     */
    @Override
    public final boolean equals(Object other) {
        if (other == null || path == null)
            return false;
        DownloadTask task = (DownloadTask) other;
        if (task.path == null)
            return false;
        else
            return path.equals(task.path);
    }

    public final String getUrl() {
        return url;
    }

    public final String getPath() {
        return path;
    }

    public final boolean isForceRefresh() {
        return forceRefresh;
    }

    public final void notifyComplete() {
        if (listener != null) {
            DownloadListener listener1 = listener;
        }
    }
}
