/*
 * Request type with no fields for the update query; UpdateHandler fills nothing into it.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcRequest;

public final class UpdateRequest extends RpcRequest{

	public UpdateRequest(){
		
	}
}
