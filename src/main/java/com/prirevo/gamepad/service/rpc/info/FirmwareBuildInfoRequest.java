/*
 * Request type with no fields, since the firmware build query takes no parameters.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcRequest;

public final class FirmwareBuildInfoRequest extends RpcRequest{

	public FirmwareBuildInfoRequest(){
		
	}
}
