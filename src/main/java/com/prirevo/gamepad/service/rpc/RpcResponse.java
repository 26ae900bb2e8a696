package com.prirevo.gamepad.service.rpc;

import org.json.JSONObject;

/**
 * Base for RPC results: an id and a JSON result object. Subclasses add their own fields, and the
 * codec's fillResponse writes the response out.
 */
public abstract class RpcResponse {
    private Integer id;
    private JSONObject result;

    public final Integer getId() {
        return this.id;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final JSONObject getResult() {
        return this.result;
    }

    public final void setResult(JSONObject result) {
        this.result = result;
    }
}
