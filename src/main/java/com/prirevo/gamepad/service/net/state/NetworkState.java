/*
 * Lists the kinds of network connection, each with a short label that getName and toString return.
 * Each kind also holds operator and extra strings set by callers; enum constants are singletons,
 * so these values are shared by every user.
 */
package com.prirevo.gamepad.service.net.state;

public enum NetworkState {
    /**
     * NET_2G and NET_2G_WAP share the label 2g, so comparing labels cannot tell them apart.
     */
    WIFI("wifi"), NET_2G("2g"), NET_2G_WAP("2g"), NET_3G("3g"), NET_4G("4g"), UNAVAILABLE(
            "unavailable");
    private String name;
    private String operator;
    private String extra;

    private NetworkState(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final void setOperator(String operator) {
        this.operator = operator;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
