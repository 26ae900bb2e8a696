/*
 * Checked exception for a failed RPC action; it records the id of the request being handled.
 */
package com.prirevo.gamepad.service.rpc;

public class ActionException extends Exception {
    private int requestId;

    public ActionException(int requestId, String message, Throwable cause) {
        super(message, cause);
        this.requestId = requestId;
    }

}
