/*
 * Turns a delete-my-game RPC request into a DELETE_MY_GAME call on the event dispatcher, passing
 * the request's package name. It then wraps the Boolean the dispatcher returns in a
 * DeleteMyGameResponse.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.rpc.RpcAction;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class DeleteMyGameAction extends RpcAction{

	@Override
	public final RpcResponse execute(RpcRequest request) {
		DeleteMyGameRequest deleteMyGameRequest = (DeleteMyGameRequest)request;
		EventDispatcher dispatcher = EventDispatcher.getInstance();
		Boolean isDeleteMyGameSuccess = (Boolean)dispatcher.invokeAction(ActionType.DELETE_MY_GAME,
				deleteMyGameRequest.getPackageName());
		DeleteMyGameResponse response = new DeleteMyGameResponse();
		// A null dispatcher result is reported as failure instead of being unboxed, which would
		// throw a NullPointerException.
		response.setDeleteMyGameSuccess(isDeleteMyGameSuccess == null ? false : isDeleteMyGameSuccess.booleanValue());
		return response;
	}
}
