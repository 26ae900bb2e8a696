package com.prirevo.gamepad.service.download;

/**
 * This is unchecked and has no message; it carries only the task it belongs to.
 */
class DownloadTask2$UnexpectedStatusCodeException extends RuntimeException {
    private static final long serialVersionUID = -6537360708511199076L;
    final DownloadTask2 task;
    
    DownloadTask2$UnexpectedStatusCodeException(DownloadTask2 task) {
        this.task = task;
    }
}
