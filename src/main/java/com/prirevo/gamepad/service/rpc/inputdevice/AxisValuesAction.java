/*
 * Samples eight axes of one input device through the shared InputDeviceManager and returns them in
 * an AxisValuesResponse. The response holds three parallel lists, each indexed by the axis's
 * position in a fixed order.
 */
package com.prirevo.gamepad.service.rpc.inputdevice;

import android.view.MotionEvent;

import com.prirevo.gamepad.service.inputdevice.InputDeviceManager;
import com.prirevo.gamepad.service.inputdevice.InputDevices;
import com.prirevo.gamepad.service.rpc.RpcAction;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class AxisValuesAction extends RpcAction
{
	private InputDeviceManager inputManager = InputDevices.getInstance();

	public AxisValuesAction()
	{

	}

	@Override
	public final RpcResponse execute(RpcRequest request)
	{
		return readAxisValues((AxisValuesRequest)request);
	}

	private AxisValuesResponse readAxisValues(AxisValuesRequest request)
	{
		// variables
		AxisValuesResponse response;
		float              value       = 0f;
		// This array fixes the response positions: 0 is AXIS_X, 4 is AXIS_HAT_X and 7 is
		// AXIS_RTRIGGER, so reordering it shifts the meaning of every reported value.
		int[] axisNumbers     = new int[]{ MotionEvent.AXIS_X,   MotionEvent.AXIS_Y, 
																				 MotionEvent.AXIS_Z,  MotionEvent.AXIS_RZ, 
																				 MotionEvent.AXIS_HAT_X,MotionEvent.AXIS_HAT_Y, 
																				 MotionEvent.AXIS_LTRIGGER, MotionEvent.AXIS_RTRIGGER };

		// initialize response
		response = new AxisValuesResponse();

		// fill axis information in the response, 0 where an axis cannot be read
		
		for(int i = 0 ; i < axisNumbers.length; i ++)
		{
			try
			{
				// Exceptions are caught per axis, so one unreadable axis yields 0 at its position
				// while the rest are still read.
				value = inputManager.getAxisValue(request.getDeviceId(), axisNumbers[i]);
				response.getAxisValues().add(i, Float.valueOf(value));
			}
			catch (Exception e)
			{
				response.getAxisValues().add(i, Float.valueOf(0f));
			}

			// Indices only echo the loop position and deltas are always 0, so each of the three
			// lists ends with exactly eight entries, one per array slot.
			response.getAxisIndices().add(i, Integer.valueOf(i));
			response.getAxisDeltas().add(i, Float.valueOf(0f));
		}

		return response;
	}
}
