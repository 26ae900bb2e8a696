/*
 * Stand-in for the DataDroid library (not served by any registry): the result of a connection,
 * written from the app's callers.
 */
package com.prirevo.gamepad.thirdparty.datadroid.network;

/**
 * The answer of one connection: b is the response body.
 */
public final class a {

    /**
     * Only the body is kept here; DataDroid's result also holds the response headers.
     */
    public final String b;

    a(String body) {
        this.b = body;
    }
}
