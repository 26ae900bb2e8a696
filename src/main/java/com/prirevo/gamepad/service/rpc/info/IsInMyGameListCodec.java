/*
 * Maps the list-membership query. fillRequest takes "packageName" from the "data" object, and
 * fillResponse returns the handler's answer as "inMyGameList" inside a new "data" object. For
 * example, data {"packageName":"a.b"} yields {"data":{"inMyGameList":false}} when the action
 * returns null.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcMessageCodec;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class IsInMyGameListCodec extends RpcMessageCodec {

    @Override
    protected final RpcRequest newRequest() {
        return new IsInMyGameListRequest();
    }

    @Override
    protected final void fillRequest(final RpcRequest request, final JSONObject paramJson) throws JSONException {
        final IsInMyGameListRequest isInMyGameListRequest = (IsInMyGameListRequest) request;
        // Throws JSONException if "data" or "packageName" is missing.
        isInMyGameListRequest.setPackageName(paramJson.getJSONObject("data").getString("packageName"));
    }

    @Override
    protected final void fillResponse(final JSONObject responseJson, final RpcResponse response) throws JSONException {
        final IsInMyGameListResponse res = (IsInMyGameListResponse) response;
        final JSONObject data= new JSONObject();
        data.put("inMyGameList", res.inMyGameList);
        responseJson.put("data", data);
    }
}
