/*
 * Invokes the ON_HALL_RESUME action with no arguments, ignores its return value, and replies with
 * an empty response.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.rpc.RpcAction;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class OnHallResumeHandler extends RpcAction {
    @Override
    public final RpcResponse execute(final RpcRequest request) {
        EventDispatcher.getInstance().invokeAction(ActionType.ON_HALL_RESUME);
        return new OnHallResumeResponse();
    }
}
