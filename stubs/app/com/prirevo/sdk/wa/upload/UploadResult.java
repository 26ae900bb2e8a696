/*
 * Stand-in for the WA log SDK (not served by any registry): what one upload POST gave back.
 */
package com.prirevo.sdk.wa.upload;

public final class UploadResult {
    public int requestLength;
    public int statusCode;
    public byte[] body;
    public Throwable error;
}
