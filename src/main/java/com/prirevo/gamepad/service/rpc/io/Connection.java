/*
 * Contract that ServerConnection fulfils so RpcServer can open, close and identify each client
 * connection.
 */
package com.prirevo.gamepad.service.rpc.io;

import java.io.IOException;

public interface Connection
{
    public abstract void open()
        throws IOException;

    public abstract void close();
    public abstract int getId();
}
