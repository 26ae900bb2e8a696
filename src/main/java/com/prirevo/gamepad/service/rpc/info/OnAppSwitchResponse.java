/*
 * Empty reply for an app-switch notification.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class OnAppSwitchResponse extends RpcResponse {
}
