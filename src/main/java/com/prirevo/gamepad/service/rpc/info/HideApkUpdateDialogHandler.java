/*
 * Invokes the HIDE_APK_UPDATE_DIALOG action with no arguments and replies with an empty response,
 * discarding whatever the action returns.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.rpc.RpcAction;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class HideApkUpdateDialogHandler extends RpcAction {
    @Override
    public final RpcResponse execute(final RpcRequest request) {
        EventDispatcher.getInstance().invokeAction(ActionType.HIDE_APK_UPDATE_DIALOG);
        return new HideApkUpdateDialogResponse();
    }
}
