/*
 * Empty reply returned after the download-finished event is dispatched.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class DownloadGameFinishedResponse extends RpcResponse {
}
