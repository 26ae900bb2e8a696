/*
 * Stand-in for the DataDroid library (not served by any registry): its connection failure,
 * written from the app's callers.
 */
package com.prirevo.gamepad.thirdparty.datadroid.exception;

/**
 * A request that could not reach the server or got a status other than 200. Unchecked: the
 * handlers (all but GameCheckService) let it pass to RequestService, which answers E().
 */
public final class ConnectionException extends RuntimeException {

    /**
     * Unchecked here, unlike DataDroid's ConnectionException, which extends Exception.
     */
    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
