/*
 * Stand-in for the WA log SDK (not served by any registry): the fields of one log line.
 */
package com.prirevo.sdk.wa;

import java.util.LinkedHashMap;
import java.util.Map;

public final class WaParamBuilder {
    final Map<String, String> params = new LinkedHashMap<>();

    private WaParamBuilder() {
    }

    /** A new, empty line. */
    public static WaParamBuilder getInstance() {
        return new WaParamBuilder();
    }

    public WaParamBuilder withParams(Map data) {
        if (data != null) {
            for (Object entry : data.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                params.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        return this;
    }

    public WaParamBuilder withPage(String page) {
        return addParam("page", page);
    }

    public WaParamBuilder withModule(String module) {
        return addParam("module", module);
    }

    public WaParamBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }
}
