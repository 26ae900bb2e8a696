/*
 * Holds the flag that UpdateHandler writes under update; it is false until setUpdated is called.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class UpdateResponse extends RpcResponse{

	private boolean updated;

	public final boolean getUpdated(){
		return updated;
	}

	public final void setUpdated(boolean isUpdatedFlag){
		updated = isUpdatedFlag;
	}
}
