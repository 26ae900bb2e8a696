/*
 * Announces an app switch by dispatching an ON_APP_SWITCH event with the package name and
 * returning an empty response. Nothing from the dispatcher feeds back into the reply.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.rpc.RpcAction;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class OnAppSwitchHandler extends RpcAction {
    @Override
    public final RpcResponse execute(RpcRequest rpcRequest) {
        final OnAppSwitchRequest request = (OnAppSwitchRequest) rpcRequest;
        final OnAppSwitchResponse response = new OnAppSwitchResponse();
        EventDispatcher.getInstance().dispatchEvent(3, EventType.ON_APP_SWITCH, request.getPackageName());
        return response;
    }
}
