/*
 * Stand-in for the WA log SDK (not served by any registry): the settings of one log category.
 */
package com.prirevo.sdk.wa.config;

public final class WaConfig {
    private int version;

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }
}
