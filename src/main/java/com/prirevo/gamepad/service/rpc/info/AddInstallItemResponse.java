/*
 * Carries the add-install-item outcome, which AddInstallItemCodec writes as
 * "addInstallItemSuccess". It is false by default.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class AddInstallItemResponse extends RpcResponse {
    private boolean success;

    public final boolean getSuccess() {
        return success;
    }

    public final void setSuccess(boolean success) {
        this.success = success;
    }
}
