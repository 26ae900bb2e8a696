/*
 * Stand-in for the WA log SDK (not served by any registry): one log line, "key=value" pairs joined by '`'.
 */
package com.prirevo.sdk.wa.model;

public final class LogData {
    private final String text;

    public LogData(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
