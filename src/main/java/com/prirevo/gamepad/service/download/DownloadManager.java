/*
 * Turns a URL string into a DownloadTask2 and runs it on a cached thread pool through
 * DownloadTaskRunner. The pool is created lazily and shared by all tasks of one manager. It can be
 * shut down and is rebuilt on the next use.
 */
package com.prirevo.gamepad.service.download;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DownloadManager {
    private ExecutorService executor;

    public DownloadManager() {
    }

    /**
     * Returns null and schedules nothing when urlStr is not a well-formed URL; otherwise the
     * returned task has already been queued.
     */
    public final DownloadTask2 createTask(final String urlStr,
            final String savePath, final DownloadListener callback) {
        return this.buildAndStart(urlStr, savePath, callback);
    }

    public final ExecutorService getExecutor() {
        // The pool is created on first use and reused after that.
        if (this.executor == null) {
            executor = Executors.newCachedThreadPool();
        }

        return executor;
    }

    public final void shutdownExecutor() {
        if (this.executor != null) {
            this.executor.shutdown();
            // Clearing the field lets the next getExecutor build a fresh pool instead of returning
            // the shut-down one, which would reject new tasks.
            this.executor = null;
        }
    }

    private DownloadTask2 buildAndStart(final String urlStr,
            final String savePath, final DownloadListener callback) {
        DownloadTask2 task = null;
        URL finalUrl = null;

        try {
            finalUrl = new URL(urlStr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (finalUrl != null) {
            task = new DownloadTask2(this, finalUrl, savePath, callback);
            getExecutor().execute(new DownloadTaskRunner(this, task));
        }

        return task;
    }
}
