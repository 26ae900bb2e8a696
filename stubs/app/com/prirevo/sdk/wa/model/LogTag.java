/*
 * Stand-in for the WA log SDK (not served by any registry): the category a line is logged under.
 */
package com.prirevo.sdk.wa.model;

public final class LogTag {
    private final String name;

    public LogTag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
