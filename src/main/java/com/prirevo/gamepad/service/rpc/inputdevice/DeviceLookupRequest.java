/*
 * Carries the device id that DeviceLookupHandler parses and DeviceLookupAction looks up; it is 0
 * until set.
 */
package com.prirevo.gamepad.service.rpc.inputdevice;

import com.prirevo.gamepad.service.rpc.RpcRequest;

public final class DeviceLookupRequest extends RpcRequest
{
	private int deviceId;

	public DeviceLookupRequest()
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
