/*
 * Writes an UpdateResponse by putting its updated flag straight onto the top-level JSON as update,
 * not inside a data object as the other handlers here do. Requests need no fields.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcMessageCodec;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;
import com.prirevo.gamepad.service.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateHandler extends RpcMessageCodec{

	@Override
	protected final RpcRequest newRequest(){
		return new UpdateRequest();
	}

	@Override
	protected final void fillRequest(RpcRequest request, JSONObject json){
		
	}

	@Override
	protected final void fillResponse(JSONObject json, RpcResponse response){
		UpdateResponse updateResponse = (UpdateResponse)response;
		try{
			json.put("update", updateResponse.getUpdated());
		}catch (JSONException e){
			
			// A failed put is logged and not rethrown, so fillResponse returns normally and the
			// message goes out without the update key.
			Logger.getInstance().logThrowable(e);
		}
	}
}
