/*
 * Holds the package name parsed by OnAppSwitchCodec and sent with the ON_APP_SWITCH event.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcRequest;

@SuppressWarnings("unused")
public final class OnAppSwitchRequest extends RpcRequest {
    private String packageName;

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String getPackageName() {
        return packageName;
    }
}
