/*
 * Creates the request object for the hall-resume notification. No JSON fields are mapped in either
 * direction, since neither the request nor the response has fields.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcMessageCodec;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

import org.json.JSONObject;

public final class OnHallResumeCodec extends RpcMessageCodec {

    @Override
    protected final RpcRequest newRequest() {
        return new OnHallResumeRequest();
    }

    @Override
    protected final void fillRequest(final RpcRequest request, final JSONObject param) {

    }

    @Override
    protected final void fillResponse(final JSONObject responseJson, final RpcResponse rpcResponse) {

    }
}
