/*
 * Stand-in for the WA log SDK (not served by any registry): gives the values of the header keys.
 */
package com.prirevo.sdk.wa;

import java.util.HashMap;

public abstract class ParamProvider {
    public ParamProvider() {
    }

    public abstract String getParamValue(String key);

    public abstract void addDefaultKeys(HashMap keyMaps);

    public abstract void addDelayedKeys(HashMap keyMaps);
}
