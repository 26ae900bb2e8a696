/*
 * Runnable that disconnects the HttpURLConnection of every chunk in a task's segment list,
 * skipping chunks whose connection is null; the task's cleanup hands it to TaskExecutor.
 */
package com.prirevo.gamepad.service.download;

import java.net.HttpURLConnection;

final class ConnectionCloser implements Runnable {
    final DownloadTask2 task;
    
    ConnectionCloser(DownloadTask2 task) {
        this.task = task;
    }
    
    public final void run() {
        HttpURLConnection conn;
        
        for (int i = 0; i < task.segments.size(); ++i) {
            // segments is a raw List, so each element is cast back to DownloadChunk.
            conn = ((DownloadChunk) task.segments.get(i)).connection;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
