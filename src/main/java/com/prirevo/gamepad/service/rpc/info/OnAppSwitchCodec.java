/*
 * Maps the app-switch notification. fillRequest copies "packageName" out of the "data" object, and
 * fillResponse leaves the reply JSON untouched because the response has no fields.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcMessageCodec;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class OnAppSwitchCodec extends RpcMessageCodec {

    @Override
    protected final RpcRequest newRequest() {
        return new OnAppSwitchRequest();
    }

    @Override
    protected final void fillRequest(final RpcRequest request, final JSONObject param) throws JSONException {
        final OnAppSwitchRequest rr = (OnAppSwitchRequest) request;
        // Throws JSONException if "data" or "packageName" is absent.
        rr.setPackageName(param.getJSONObject("data").getString("packageName"));
    }

    @Override
    protected final void fillResponse(final JSONObject responseJson, final RpcResponse response) {

    }
}
