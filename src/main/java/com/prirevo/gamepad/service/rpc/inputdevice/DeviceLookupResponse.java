/*
 * Holds the lookup result that DeviceLookupAction fills and DeviceLookupHandler writes out. On a
 * miss only deviceFound is set, so the other fields keep their defaults of 0, 0 and null.
 */
package com.prirevo.gamepad.service.rpc.inputdevice;

import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class DeviceLookupResponse extends RpcResponse
{
	private boolean deviceFound;
	private int     deviceId;
	/**
	 * Numeric value taken from device.getType().getValue(), not the type object itself.
	 */
	private int     type;
	private String  name;

	public DeviceLookupResponse()
	{

	}

	public final boolean getDeviceFound()
	{
		return deviceFound;
	}

	public final void setDeviceFound(boolean deviceFound)
	{
		this.deviceFound = deviceFound;
	}

	public final int getDeviceId()
	{
		return deviceId;
	}

	public final void setDeviceId(int deviceId)
	{
		this.deviceId = deviceId;
	}

	public final int getType()
	{
		return type;
	}

	public final void setType(int type)
	{
		this.type = type;
	}

	public final String getName()
	{
		return name;
	}

	public final void setName(String name)
	{
		this.name = name;
	}
}
