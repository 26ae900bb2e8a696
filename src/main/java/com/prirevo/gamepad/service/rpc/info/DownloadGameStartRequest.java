/*
 * Field-less request whose payload stays in the raw parameter JSON.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcRequest;

public final class DownloadGameStartRequest extends RpcRequest {
}
