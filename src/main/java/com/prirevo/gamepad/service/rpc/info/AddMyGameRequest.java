/*
 * Holds the package name that AddMyGameCodec parses and AddMyGameHandler forwards to the
 * ADD_MY_GAME action.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcRequest;

@SuppressWarnings("unused")
public final class AddMyGameRequest extends RpcRequest {

    private String packageName;

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
