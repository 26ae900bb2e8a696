/*
 * Parses data.deviceId into an AxisValuesRequest and writes the response's axis values as the
 * array data.axisValues. The index and delta lists of AxisValuesResponse are never written out.
 */
package com.prirevo.gamepad.service.rpc.inputdevice;

import com.prirevo.gamepad.service.rpc.RpcMessageCodec;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AxisValuesHandler extends RpcMessageCodec
{
	@Override
	protected final RpcRequest newRequest()
	{
		return new AxisValuesRequest();
	}

	@Override
	protected final void fillRequest(RpcRequest request, JSONObject json) throws JSONException
	{
		// getJSONObject and getInt throw JSONException when data or deviceId is missing or cannot
		// be read as an int, so a malformed request fails here.
		JSONObject          data      = json.getJSONObject("data");
		AxisValuesRequest   axisValue = (AxisValuesRequest)request;
		axisValue.setDeviceId(data.getInt("deviceId"));
	}

	@Override
	protected final void fillResponse(JSONObject json, RpcResponse response) throws JSONException
	{
		AxisValuesResponse   axisValues   = (AxisValuesResponse)response;
		JSONObject data            = new JSONObject();

		if (axisValues.getAxisValues() != null)
		{
			JSONArray axisValueArray = new JSONArray();
			
			// The raw list is cast to List<Float>, and each element is written as a double in list
			// order, so array position i matches axis position i from AxisValuesAction.
			for (Float axisValue : (List<Float>)axisValues.getAxisValues())
			{
				axisValueArray.put(axisValue.doubleValue());
			}
			
			data.put("axisValues", axisValueArray);
		}
		
		json.put("data", data);
	}
}
