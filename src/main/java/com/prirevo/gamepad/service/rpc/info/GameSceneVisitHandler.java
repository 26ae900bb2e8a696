/*
 * Reports a scene visit by dispatching a GAME_SCENE_VISIT_STATISTICS event with the scene name and
 * returning an empty response. No result from the dispatcher is read.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.rpc.RpcAction;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class GameSceneVisitHandler extends RpcAction {
    @Override
    public final RpcResponse execute(final RpcRequest rpcRequest) {
        final GameSceneVisitRequest request = (GameSceneVisitRequest) rpcRequest;
        final GameSceneVisitResponse response = new GameSceneVisitResponse();
        EventDispatcher.getInstance().dispatchEvent(3, EventType.GAME_SCENE_VISIT_STATISTICS, request.getSceneName());
        return response;
    }
}
