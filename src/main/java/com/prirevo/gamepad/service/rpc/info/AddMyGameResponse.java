/*
 * Exposes the add-my-game outcome as a public field that is false by default.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class AddMyGameResponse extends RpcResponse {
    public boolean success;
}
