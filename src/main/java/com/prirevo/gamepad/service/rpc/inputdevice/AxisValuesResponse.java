/*
 * Holds three raw lists that AxisValuesAction fills in step, one entry per sampled axis: the
 * value, its position and a delta. The getters return the lists themselves, so callers append to
 * them in place and no setters exist.
 */
package com.prirevo.gamepad.service.rpc.inputdevice;

import com.prirevo.gamepad.service.rpc.RpcResponse;

import java.util.LinkedList;
import java.util.List;

public final class AxisValuesResponse extends RpcResponse
{
	private List axisValues = new LinkedList();
	private List axisIndices = new LinkedList();
	private List axisDeltas = new LinkedList();

	public AxisValuesResponse()
	{

	}

	public final List getAxisValues()
	{
		return axisValues;
	}

	public final List getAxisIndices()
	{
		return axisIndices;
	}

	public final List getAxisDeltas()
	{
		return axisDeltas;
	}
}
