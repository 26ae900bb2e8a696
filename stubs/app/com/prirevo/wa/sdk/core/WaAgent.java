/*
 * Stand-in for the WA log SDK's agent (not served by any registry): registers the app's uploader.
 */
package com.prirevo.wa.sdk.core;

import android.content.Context;

import com.prirevo.sdk.wa.upload.AbstractLogUploader;

public final class WaAgent {
    private static AbstractLogUploader uploader;

    private WaAgent() {
    }

    public static void init(Context context, AbstractLogUploader logUploader) {
        logUploader.attach(context);
        uploader = logUploader;
        logUploader.init();
    }

    public static AbstractLogUploader getUploader() {
        return uploader;
    }
}
