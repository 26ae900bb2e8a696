/*
 * Answers a firmware build info request by asking the event dispatcher for
 * GET_PRIREVO_GAMEPAD_FIRMEWARE_BUILD_INFO_ACTION and storing the returned string in a
 * FirmwareBuildInfoResponse. The request carries nothing and is not read.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.rpc.RpcAction;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;
import com.prirevo.gamepad.service.util.StringUtils;

public final class FirmwareBuildInfoAction extends RpcAction{

	@Override
	public final RpcResponse execute(RpcRequest request) {

		EventDispatcher dispatcher = EventDispatcher.getInstance();
		String firmwareBuildInfo = (String)dispatcher.invokeAction(ActionType.GET_PRIREVO_GAMEPAD_FIRMEWARE_BUILD_INFO_ACTION);
		FirmwareBuildInfoResponse response = new FirmwareBuildInfoResponse();
		// Whenever StringUtils.isEmpty reports the dispatcher's result as empty, the response
		// holds "" in its place.
		response.setFirmwareBuildVersion(StringUtils.isEmpty(firmwareBuildInfo) ? "" : firmwareBuildInfo);
		return response;
	}
}
