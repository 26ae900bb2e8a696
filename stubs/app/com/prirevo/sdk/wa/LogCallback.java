/*
 * Stand-in for the WA log SDK (not served by any registry): told of each log line and each upload.
 */
package com.prirevo.sdk.wa;

import com.prirevo.sdk.wa.model.LogData;
import com.prirevo.sdk.wa.model.LogTag;

import java.io.ByteArrayOutputStream;

public interface LogCallback {
    void onUploaded(int errorCode, ByteArrayOutputStream output);

    void onTestLog(LogTag logTag, LogData data, String... bodyKeys);
}
