/*
 * Stand-in for the WA log SDK's upload side (not served by any registry): sends the stored logs through
 * the uploader that WaAgent.init registered. 2 = on Wi-Fi only, 1 = on any connected network.
 */
package com.prirevo.stat.walog;

import com.prirevo.sdk.wa.upload.AbstractLogUploader;
import com.prirevo.wa.sdk.core.WaAgent;

public final class WaLogger {
    private WaLogger() {
    }

    public static void upload(int network) {
        AbstractLogUploader uploader = WaAgent.getUploader();
        if (uploader != null) {
            uploader.send(network, com.prirevo.sdk.wa.WaLogger.getLogCallback());
        }
    }
}
