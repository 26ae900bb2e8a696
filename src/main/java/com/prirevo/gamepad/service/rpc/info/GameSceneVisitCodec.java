/*
 * Maps the game-scene-visit RPC. fillRequest copies "sceneName" from the "data" object into the
 * request, and fillResponse adds nothing to the reply JSON.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcMessageCodec;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameSceneVisitCodec extends RpcMessageCodec {

    @Override
    protected final RpcRequest newRequest() {
        return new GameSceneVisitRequest();
    }

    @Override
    protected final void fillRequest(final RpcRequest request, final JSONObject param) throws JSONException {
        final GameSceneVisitRequest rr = (GameSceneVisitRequest) request;
        // Throws JSONException if "data" or "sceneName" is absent, so the handler never sees a
        // request without a scene name.
        rr.setSceneName(param.getJSONObject("data").getString("sceneName"));
    }

    @Override
    protected final void fillResponse(final JSONObject responseJson, final RpcResponse rpcResponse) {

    }
}
