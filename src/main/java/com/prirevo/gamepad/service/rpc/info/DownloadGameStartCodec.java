/*
 * Creates the request object for the download-start RPC and maps no fields in either direction.
 * The handler pulls "data" from the request's raw params itself.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcMessageCodec;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

import org.json.JSONObject;

public final class DownloadGameStartCodec extends RpcMessageCodec {
    @Override
    protected final RpcRequest newRequest() {
        return new DownloadGameStartRequest();
    }

    @Override
    protected final void fillRequest(final RpcRequest request, final JSONObject param) {

    }

    @Override
    protected final void fillResponse(final JSONObject response, final RpcResponse rpcResponse) {

    }
}
