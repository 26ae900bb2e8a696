/*
 * Converts the add-my-game RPC. fillRequest reads only "packageName" from the "data" object, and
 * fillResponse writes the handler's result as "addMyGameSuccess" inside a new "data" object.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcMessageCodec;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddMyGameCodec extends RpcMessageCodec {

    @Override
    protected final RpcRequest newRequest() {
        return new AddMyGameRequest();
    }

    @Override
    protected final void fillRequest(final RpcRequest request, final JSONObject paramJson) throws JSONException {
        final AddMyGameRequest req = (AddMyGameRequest) request;
        // Throws JSONException if "data" or "packageName" is absent.
        req.setPackageName(paramJson.getJSONObject("data").getString("packageName"));
    }

    @Override
    protected final void fillResponse(final JSONObject responseJson, final RpcResponse response) throws JSONException {
        final AddMyGameResponse res = (AddMyGameResponse) response;
        final JSONObject data= new JSONObject();
        // Reads the public field directly, since AddMyGameResponse has no accessor.
        data.put("addMyGameSuccess", res.success);
        responseJson.put("data", data);
    }
}
