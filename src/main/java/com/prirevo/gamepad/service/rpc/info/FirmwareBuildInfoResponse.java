/*
 * Holds the firmware build string that FirmwareBuildInfoAction sets and FirmwareBuildInfoHandler
 * writes out under firmwareBuildVersion.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class FirmwareBuildInfoResponse extends RpcResponse{

	private String firmwareBuildVersion;


	public final String getFirmwareBuildVersion() {
		return firmwareBuildVersion;
	}

	public final void setFirmwareBuildVersion(final String firmwareBuildVersion) {
		this.firmwareBuildVersion = firmwareBuildVersion;
	}
}
