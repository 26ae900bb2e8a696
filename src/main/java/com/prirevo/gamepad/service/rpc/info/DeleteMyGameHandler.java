/*
 * Converts between JSON and the delete-my-game request and response. fillRequest reads
 * data.packageName into the request that newRequest creates, and fillResponse writes the success
 * flag under data.isDeleteMyGameSuccess.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcMessageCodec;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeleteMyGameHandler extends RpcMessageCodec
{
	@Override
	protected final RpcRequest newRequest()
	{
		return new DeleteMyGameRequest();
	}

	@Override
	protected final void fillRequest(RpcRequest request, JSONObject json) throws JSONException
	{
		// getJSONObject and getString throw JSONException when data or packageName is missing, so
		// a message without them fails here and never yields a request with a null name.
		JSONObject                data    = json.getJSONObject("data");
		DeleteMyGameRequest deleteMyGameRequest = (DeleteMyGameRequest)request;
		deleteMyGameRequest.setPackageName(data.getString("packageName"));
	}

	@Override
	protected final void fillResponse(JSONObject json, RpcResponse response) throws JSONException
	{
		DeleteMyGameResponse deleteMyGameResponse = (DeleteMyGameResponse)response;
		JSONObject                 data                = new JSONObject();
		data.put("isDeleteMyGameSuccess", deleteMyGameResponse.getDeleteMyGameSuccess());
		json.put("data", data);
	}
}
