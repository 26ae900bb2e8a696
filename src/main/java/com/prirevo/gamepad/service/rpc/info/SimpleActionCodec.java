/*
 * Generic codec that produces a field-less SimpleRequest and writes nothing into the reply. It
 * fits only handlers that read no parameters and whose responses need no JSON payload.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcMessageCodec;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

import org.json.JSONObject;

public final class SimpleActionCodec extends RpcMessageCodec {

    @Override
    protected final RpcRequest newRequest() {
        return new SimpleRequest();
    }

    @Override
    protected final void fillRequest(final RpcRequest request, final JSONObject param) {

    }

    @Override
    protected final void fillResponse(final JSONObject responseJson, final RpcResponse rpcResponse) {

    }
}
