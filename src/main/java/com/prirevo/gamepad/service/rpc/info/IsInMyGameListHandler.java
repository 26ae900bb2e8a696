/*
 * Answers whether a package is in the list by invoking IS_IN_MY_GAME_LIST with the package name
 * and storing the Boolean result.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.rpc.RpcAction;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class IsInMyGameListHandler extends RpcAction {
    @Override
    public final RpcResponse execute(final RpcRequest request) {
        final IsInMyGameListRequest isInMyGameListRequest = (IsInMyGameListRequest) request;
        final String packageName = isInMyGameListRequest.getPackageName();
        final Boolean invokeResult = (Boolean) EventDispatcher.getInstance().invokeAction(ActionType.IS_IN_MY_GAME_LIST, packageName);
        final IsInMyGameListResponse response = new IsInMyGameListResponse();
        // A null result reads as "not in the list", which avoids the NullPointerException that
        // unboxing null into the primitive field would cause.
        response.inMyGameList = null != invokeResult ? invokeResult : false;
        return response;
    }
}
