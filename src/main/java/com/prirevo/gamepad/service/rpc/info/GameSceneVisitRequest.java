/*
 * Holds the scene name that GameSceneVisitCodec parses and GameSceneVisitHandler sends with the
 * visit event.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcRequest;

public final class GameSceneVisitRequest extends RpcRequest {
    private String sceneName;

    public final void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public final String getSceneName() {
        return sceneName;
    }
}
