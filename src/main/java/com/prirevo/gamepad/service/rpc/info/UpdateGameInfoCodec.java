/*
 * Maps the update-game-info RPC. fillRequest reads ten values from the "data" object, two strings
 * and eight integers, into the request. fillResponse reports the handler's outcome as
 * "updateGameInfoSuccess" inside a new "data" object.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcMessageCodec;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateGameInfoCodec extends RpcMessageCodec {

    @Override
    protected final RpcRequest newRequest() {
        return new UpdateGameInfoRequest();
    }

    @Override
    protected final void fillRequest(final RpcRequest rpcRequest, final JSONObject paramJson) throws JSONException {
        final UpdateGameInfoRequest r = (UpdateGameInfoRequest) rpcRequest;
        // The "data" object is looked up once and reused for all ten reads.
        final JSONObject data = paramJson.getJSONObject("data");
        // Reads run in order, so the first missing key, or a non-numeric value for an int field,
        // throws JSONException and leaves the request partly filled. For example, if "needVpn" is
        // absent, packageName through defaultConfigType are already set.
        r.setPackageName(data.getString("packageName"));
        r.setSupportOriginal(data.getInt("supportOriginal"));
        r.setSupportMoga(data.getInt("supportMoga"));
        r.setDefaultConfigType(data.getInt("defaultConfigType"));
        r.setNeedVpn(data.getInt("needVpn"));
        r.setStopNetWork(data.getInt("stopNetWork"));
        r.setNeedGoogleFramework(data.getInt("needGoogleFramework"));
        r.setEditorWords(data.getString("editorWords"));
        r.setXpkinstall(data.getInt("xpkinstall"));
        r.setLanguage(data.getInt("language"));
    }

    @Override
    protected final void fillResponse(final JSONObject responseJson, final RpcResponse rpcResponse) throws JSONException {
        final UpdateGameInfoResponse updateGameInfoResponse = (UpdateGameInfoResponse) rpcResponse;
        final JSONObject data = new JSONObject();
        data.put("updateGameInfoSuccess", updateGameInfoResponse.getSuccess());
        responseJson.put("data", data);
    }
}
