/*
 * Applies updated game settings by passing every field of the request, in a fixed order, to the
 * dispatcher's UPDATE_GAME_INFO action and returning whether it succeeded.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.rpc.RpcAction;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class UpdateGameInfoHandler extends RpcAction {
    @Override
    public final RpcResponse execute(final RpcRequest request) {
        final UpdateGameInfoRequest updateGameInfoRequest = (UpdateGameInfoRequest) request;
        // The values travel as positional arguments, with packageName first and language last.
        // Reordering this list changes which value the receiver gets at each position, while
        // reordering the codec's reads or the request's fields does not.
        final Boolean invokeResult = (Boolean) EventDispatcher.getInstance().invokeAction(ActionType.UPDATE_GAME_INFO, updateGameInfoRequest.getPackageName(),
                updateGameInfoRequest.getSupportOriginal(), updateGameInfoRequest.getSupportMoga(), updateGameInfoRequest.getDefaultConfigType(),
                updateGameInfoRequest.getNeedVpn(), updateGameInfoRequest.getStopNetWork(), updateGameInfoRequest.getNeedGoogleFramework(),
                updateGameInfoRequest.getEditorWords(), updateGameInfoRequest.getXpkinstall(), updateGameInfoRequest.getLanguage());
        final UpdateGameInfoResponse updateGameInfoResponse = new UpdateGameInfoResponse();
        // Null maps to false, because unboxing null into the primitive setter would throw
        // NullPointerException.
        updateGameInfoResponse.setSuccess(null != invokeResult ? invokeResult : false);
        return updateGameInfoResponse;
    }
}
