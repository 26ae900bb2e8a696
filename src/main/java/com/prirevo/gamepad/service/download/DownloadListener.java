/*
 * Callbacks for download progress (bytes so far, total size, speed per second) and for completion.
 */
package com.prirevo.gamepad.service.download;

public interface DownloadListener {
    void onProgress(long downloadSize, long total, int speedPerSecond);

    void onFinished();
}
