/*
 * Carries the success flag that DeleteMyGameAction sets and DeleteMyGameHandler writes out; it is
 * false until set.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class DeleteMyGameResponse extends RpcResponse{

	private boolean deleteMyGameSuccess;

	public final boolean getDeleteMyGameSuccess(){
		return deleteMyGameSuccess;
	}

	public final void setDeleteMyGameSuccess(boolean deleteMyGameSuccess){
		this.deleteMyGameSuccess = deleteMyGameSuccess;
	}
}
