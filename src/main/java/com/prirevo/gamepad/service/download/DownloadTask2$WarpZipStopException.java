package com.prirevo.gamepad.service.download;

import java.io.IOException;

/**
 * This is a checked IOException, so it passes through IO signatures carrying a message and its
 * task.
 */
class DownloadTask2$WarpZipStopException extends IOException {
    private static final long serialVersionUID = 7501064166250530412L;
    final DownloadTask2 task;
    
    public DownloadTask2$WarpZipStopException(DownloadTask2 task, String detailMessage) {
        super(detailMessage);
        this.task = task;
    }
}
