package com.prirevo.gamepad.service.download;

/**
 * This is an unchecked wrapper that keeps the original throwable as its cause.
 */
public class DownloadTask2$ReachMaxRetryException extends RuntimeException {
    private static final long serialVersionUID = 8493035725274498348L;
    
    public DownloadTask2$ReachMaxRetryException(Throwable throwable) {
        super(throwable);
    }
}
