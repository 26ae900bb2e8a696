/*
 * Holds the package name parsed by IsInMyGameListCodec for the IS_IN_MY_GAME_LIST lookup.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcRequest;

@SuppressWarnings("unused")
public final class IsInMyGameListRequest extends RpcRequest {
    private String packageName;

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String getPackageName() {
        return packageName;
    }
}
