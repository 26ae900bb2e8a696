/*
 * Lifecycle contract for an RPC transport: start, stop, and being handed a Connection through
 * setCodec.
 */
package com.prirevo.gamepad.service.rpc;

import com.prirevo.gamepad.service.rpc.io.Connection;

public abstract interface RpcConnection {
    public abstract void start();

    public abstract void setCodec(Connection connection);

    public abstract void stop();
}
