/*
 * Looks up an input device by the requested id through the shared InputDeviceManager and reports
 * whether it exists. When found, it also reports the device's id, numeric type value and name. A
 * missing device, signalled either by null or by InputDeviceNotFoundException, becomes deviceFound
 * false; any other failure is wrapped in an ActionException carrying the request id.
 */
package com.prirevo.gamepad.service.rpc.inputdevice;

import com.prirevo.gamepad.service.inputdevice.InputDeviceManager;
import com.prirevo.gamepad.service.inputdevice.InputDevices;
import com.prirevo.gamepad.service.inputdevice.InputDevice2;
import com.prirevo.gamepad.service.inputdevice.exceptions.InputDeviceNotFoundException;
import com.prirevo.gamepad.service.rpc.ActionException;
import com.prirevo.gamepad.service.rpc.RpcAction;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;
import com.prirevo.gamepad.service.util.Logger;

public final class DeviceLookupAction extends RpcAction
{
	private InputDeviceManager inputManager = InputDevices.getInstance();

	public DeviceLookupAction()
	{

	}

	@Override
	public final RpcResponse execute(RpcRequest request) throws ActionException
	{
		return lookupDevice((DeviceLookupRequest)request);
	}

	private DeviceLookupResponse lookupDevice(DeviceLookupRequest request) throws ActionException
	{
		// variables
		DeviceLookupResponse response;
		InputDevice2         device;

		// initialize
		response = new DeviceLookupResponse();

		// lookup device
		try
		{
			device = inputManager.getDevice(request.getDeviceId());

			if (device != null)
			{
				response.setDeviceFound(true);
				response.setDeviceId(device.getId());
				response.setType(device.getType().getValue());
				response.setName(device.getName());
			}
			else{
				response.setDeviceFound(false);
			}
		}
		catch (InputDeviceNotFoundException e)
		{
			Logger.getInstance().logThrowable(e);
			// Not-found is logged and still answered with a normal response, so the caller gets
			// deviceFound false instead of an error.
			response.setDeviceFound(false);
		}
		catch (Exception e)
		{
			// Only failures other than InputDeviceNotFoundException reach this block; they are
			// rethrown with the request id and an empty message.
			throw new ActionException(request.getId(), "", e);
		}

		return response;
	}
}
