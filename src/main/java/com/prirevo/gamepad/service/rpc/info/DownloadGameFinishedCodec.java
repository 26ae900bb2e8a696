/*
 * Creates an empty DownloadGameFinishedRequest and leaves both fill steps empty. The handler reads
 * the "data" object through request.getParams() instead, and the response carries no fields.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcMessageCodec;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

import org.json.JSONObject;

public final class DownloadGameFinishedCodec extends RpcMessageCodec {
    @Override
    protected final RpcRequest newRequest() {
        return new DownloadGameFinishedRequest();
    }

    @Override
    protected final void fillRequest(final RpcRequest request, final JSONObject param) {

    }

    @Override
    protected final void fillResponse(final JSONObject response, final RpcResponse rpcResponse) {

    }
}
