/*
 * Maps the add-install-item RPC between JSON and its typed request and response. The base codec
 * gets an empty request from newRequest, and fillRequest copies the package name and gid out of
 * the "data" object. After the handler runs, fillResponse wraps the boolean outcome under "data".
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcMessageCodec;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddInstallItemCodec extends RpcMessageCodec {

    @Override
    protected final RpcRequest newRequest() {
        return new AddInstallItemRequest();
    }

    @Override
    protected final void fillRequest(final RpcRequest rpcRequest, final JSONObject paramJson) throws JSONException {
        final AddInstallItemRequest addInstallItemRequest = (AddInstallItemRequest) rpcRequest;
        addInstallItemRequest.setPackageName(paramJson.getJSONObject("data").getString("packageName"));
        // getInt throws JSONException for a missing or non-numeric gid instead of defaulting to 0,
        // so both fields are set or the call fails.
        addInstallItemRequest.setGid(paramJson.getJSONObject("data").getInt("gid"));
    }

    @Override
    protected final void fillResponse(final JSONObject responseJson, final RpcResponse rpcResponse) throws JSONException {
        final AddInstallItemResponse addInstallItemResponse = (AddInstallItemResponse) rpcResponse;
        final JSONObject data = new JSONObject();
        data.put("addInstallItemSuccess", addInstallItemResponse.getSuccess());
        responseJson.put("data", data);
    }
}
