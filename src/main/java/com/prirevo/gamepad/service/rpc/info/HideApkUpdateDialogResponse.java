/*
 * Empty reply returned after the hide-dialog action runs.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class HideApkUpdateDialogResponse extends RpcResponse {
}
