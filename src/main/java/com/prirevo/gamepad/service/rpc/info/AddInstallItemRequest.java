/*
 * Holds the package name and gid that AddInstallItemCodec parses, until AddInstallItemHandler
 * forwards them to the dispatcher. gid is 0 until it is set.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcRequest;

@SuppressWarnings("unused")
public final class AddInstallItemRequest extends RpcRequest {
    private String packageName;
    private int gid;

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final int getGid() {
        return gid;
    }

    public final void setGid(int gid) {
        this.gid = gid;
    }
}
