/*
 * Empty reply sent after the download-start event is dispatched.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class DownloadGameStartResponse extends RpcResponse {
}
