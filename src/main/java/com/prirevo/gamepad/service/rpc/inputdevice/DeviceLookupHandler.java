/*
 * Parses data.deviceId into a DeviceLookupRequest and writes every DeviceLookupResponse field
 * under data: deviceFound, deviceId, type and name.
 */
package com.prirevo.gamepad.service.rpc.inputdevice;

import com.prirevo.gamepad.service.rpc.RpcMessageCodec;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceLookupHandler extends RpcMessageCodec
{
	@Override
	protected final RpcRequest newRequest()
	{
		return new DeviceLookupRequest();
	}

	@Override
	protected final void fillRequest(RpcRequest request, JSONObject json) throws JSONException
	{
		JSONObject          data      = json.getJSONObject("data");
		DeviceLookupRequest deviceLookupRequest = (DeviceLookupRequest)request;
		deviceLookupRequest.setDeviceId(data.getInt("deviceId"));
	}

	@Override
	protected final void fillResponse(JSONObject json, RpcResponse response) throws JSONException
	{
		DeviceLookupResponse device = (DeviceLookupResponse)response;
		JSONObject           data   = new JSONObject();
		// These keys are written even when deviceFound is false, when deviceId and type hold 0 and
		// name holds null. org.json's put with a null value removes the key, so name is then
		// absent.
		data.put("deviceFound", device.getDeviceFound());
		data.put("deviceId", device.getDeviceId());
		data.put("type", device.getType());
		data.put("name", device.getName());
		json.put("data", data);
	}
}
