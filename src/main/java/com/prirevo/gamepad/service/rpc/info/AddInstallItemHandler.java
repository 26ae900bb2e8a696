/*
 * Runs the add-install-item RPC by passing the package name and gid to the dispatcher's
 * ADD_INSTALL_ITEM action and reporting its boolean outcome.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.rpc.RpcAction;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class AddInstallItemHandler extends RpcAction {
    @Override
    public final RpcResponse execute(final RpcRequest rpcRequest) {
        final AddInstallItemRequest addInstallItemRequest = (AddInstallItemRequest) rpcRequest;
        // The cast expects a Boolean or null back, and any other type throws ClassCastException.
        final Boolean invokeResult = (Boolean) EventDispatcher.getInstance().invokeAction(ActionType.ADD_INSTALL_ITEM, addInstallItemRequest.getPackageName(), addInstallItemRequest.getGid());
        final AddInstallItemResponse addInstallItemResponse = new AddInstallItemResponse();
        // Null maps to false, because unboxing null into the primitive setter would throw
        // NullPointerException.
        addInstallItemResponse.setSuccess(null != invokeResult ? invokeResult : false);
        return addInstallItemResponse;
    }
}
