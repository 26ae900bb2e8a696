/*
 * Writes firmware build info responses under data.firmwareBuildVersion. Requests need no fields,
 * so newRequest returns a bare FirmwareBuildInfoRequest and fillRequest ignores the incoming JSON.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcMessageCodec;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class FirmwareBuildInfoHandler extends RpcMessageCodec {

	@Override
	protected final RpcRequest newRequest(){
		return new FirmwareBuildInfoRequest();
	}

	@Override
	protected final void fillRequest(RpcRequest request, JSONObject json){
		
	}

	@Override
	protected final void fillResponse(JSONObject json, RpcResponse response) throws JSONException{
		// The cast requires a FirmwareBuildInfoResponse, which FirmwareBuildInfoAction returns;
		// any other response type throws ClassCastException here.
		FirmwareBuildInfoResponse firmwareBuildInfoResponse = (FirmwareBuildInfoResponse)response;
		JSONObject data = new JSONObject();
		data.put("firmwareBuildVersion", firmwareBuildInfoResponse.getFirmwareBuildVersion());
		json.put("data", data);
	}
}
