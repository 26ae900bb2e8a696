/*
 * Holds the package name that DeleteMyGameHandler parses and DeleteMyGameAction passes to the
 * dispatcher; it is null until set.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcRequest;

public final class DeleteMyGameRequest extends RpcRequest{

	private String packageName;

	public DeleteMyGameRequest(){
		
	}

	public final String getPackageName(){
		return packageName;
	}

	public final void setPackageName(String packageName){
		this.packageName = packageName;
	}

}
