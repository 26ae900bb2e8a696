/*
 * Base for decoded RPC requests. It holds the id from the frame and the original JSON query, both
 * set by RpcMessageCodec.createRequest before subclass fields are filled.
 */
package com.prirevo.gamepad.service.rpc;

import org.json.JSONObject;

public abstract class RpcRequest {
    private Integer id;
    private JSONObject params;

    public final void setId(Integer id) {
        this.id = id;
    }

    public final Integer getId() {
        return this.id;
    }

    public final JSONObject getParams() {
        return this.params;
    }

    public final void setParams(JSONObject params) {
        this.params = params;
    }
}
