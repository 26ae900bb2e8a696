/*
 * Stand-in for the WA log SDK (not served by any registry): the app logs lines through it. A line is the
 * header keys' values (from the ParamProvider) and the builder's fields, "key=value" joined by '`',
 * stored by the uploader that WaAgent.init registered.
 */
package com.prirevo.sdk.wa;

import com.prirevo.sdk.wa.config.WaConfig;
import com.prirevo.sdk.wa.model.LogData;
import com.prirevo.sdk.wa.model.LogTag;
import com.prirevo.sdk.wa.upload.AbstractLogUploader;
import com.prirevo.wa.sdk.core.WaAgent;

import java.util.HashMap;
import java.util.Map;

public final class WaLogger {
    private static final Map<String, WaConfig> configs = new HashMap<>();
    private static final Map<String, ForcedListener> listeners = new HashMap<>();
    private static String appKey;
    private static String[] headerKeys = new String[0];
    private static String[] delayedKeys = new String[0];
    private static ParamProvider paramProvider;
    private static LogCallback logCallback;

    private WaLogger() {
    }

    public static void init(String key) {
        appKey = key;
    }

    public static void setConfig(String category, WaConfig config) {
        configs.put(category, config);
    }

    public static void setHeaderKeys(String[] keys, String[] delayed) {
        headerKeys = keys;
        delayedKeys = delayed;
    }

    public static void addListener(String name, ForcedListener listener) {
        listeners.put(name, listener);
    }

    public static void setParamProvider(ParamProvider provider) {
        paramProvider = provider;
    }

    public static void setLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static LogCallback getLogCallback() {
        return logCallback;
    }

    public static void log(String category, WaParamBuilder builder, String... bodyKeys) {
        AbstractLogUploader uploader = WaAgent.getUploader();
        if (uploader == null) {
            return;
        }
        StringBuilder line = new StringBuilder("lt=").append(category);
        for (String[] keys : new String[][] {headerKeys, delayedKeys}) {
            for (String key : keys) {
                String value = paramProvider == null ? null : paramProvider.getParamValue(key);
                line.append('`').append(key).append('=').append(value == null ? "" : value);
            }
        }
        for (Map.Entry<String, String> e : builder.params.entrySet()) {
            line.append('`').append(e.getKey()).append('=').append(e.getValue());
        }
        uploader.store(category, line.toString());
        if (logCallback != null) {
            logCallback.onTestLog(new LogTag(category), new LogData(line.toString()), bodyKeys);
        }
    }
}
