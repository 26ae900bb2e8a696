/*
 * Carries the device id that AxisValuesHandler parses and AxisValuesAction passes to the input
 * manager for each axis read.
 */
package com.prirevo.gamepad.service.rpc.inputdevice;

import com.prirevo.gamepad.service.rpc.RpcRequest;

public final class AxisValuesRequest extends RpcRequest
{
	private int deviceId;

	public AxisValuesRequest()
	{

	}

	public final int getDeviceId()
	{
		return deviceId;
	}

	public final void setDeviceId(int deviceId)
	{
		this.deviceId = deviceId;
	}
}
