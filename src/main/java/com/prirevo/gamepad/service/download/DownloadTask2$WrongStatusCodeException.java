package com.prirevo.gamepad.service.download;

/**
 * This is unchecked and has no message or cause, so the type alone signals the condition.
 */
public class DownloadTask2$WrongStatusCodeException extends RuntimeException {
    private static final long serialVersionUID = 1993527299811166227L;
}
