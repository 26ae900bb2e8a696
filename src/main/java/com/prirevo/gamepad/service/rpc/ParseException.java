/*
 * Checked exception for a failure to decode or encode an RPC message. It carries the related
 * request id when one is known.
 */
package com.prirevo.gamepad.service.rpc;

public class ParseException extends Exception {

    private int id;

    public ParseException(String message) {
        super(message);
        // -1 marks an error that has no associated request id.
        this.id = -1;
    }

    public ParseException(int id, String message, Throwable cause) {
        super(message, cause);
        this.id = id;
    }

    public final int getId() {
        return this.id;
    }

}
