/*
 * Runs the CHECK_APK_UPDATE action with no arguments and returns its Boolean result in an
 * UpdateResponse. The request's contents are never read.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.rpc.RpcAction;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class CheckApkUpdateHandler extends RpcAction {
    @Override
    public final RpcResponse execute(final RpcRequest request) {
        final Boolean invokeResult = (Boolean) EventDispatcher.getInstance().invokeAction(ActionType.CHECK_APK_UPDATE);
        final UpdateResponse updateResponse = new UpdateResponse();
        // A null result becomes false, so the caller sees "not updated" instead of an unboxing
        // failure.
        updateResponse.setUpdated(null != invokeResult ? invokeResult : false);
        return updateResponse;
    }
}
