/*
 * Runs the add-my-game RPC by passing the package name to the dispatcher's ADD_MY_GAME action and
 * storing the Boolean it returns.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.rpc.RpcAction;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class AddMyGameHandler extends RpcAction {
    @Override
    public final RpcResponse execute(final RpcRequest request) {
        final AddMyGameRequest req = (AddMyGameRequest) request;
        final Boolean invokeResult = (Boolean) EventDispatcher.getInstance().invokeAction(ActionType.ADD_MY_GAME, req.getPackageName());
        final AddMyGameResponse response = new AddMyGameResponse();
        // Null maps to false so that unboxing cannot throw. A non-Boolean return already fails at
        // the cast above.
        response.success = null != invokeResult ? invokeResult : false;
        return response;
    }
}
