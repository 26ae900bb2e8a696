/*
 * Carries the update outcome that UpdateGameInfoCodec writes as "updateGameInfoSuccess". It is
 * false until set.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class UpdateGameInfoResponse extends RpcResponse {
    private boolean success;

    public final boolean getSuccess() {
        return success;
    }

    public final void setSuccess(boolean success) {
        this.success = success;
    }
}
