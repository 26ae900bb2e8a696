/*
 * Callback that RpcConnector runs after each successful connect and thread start.
 */
package com.prirevo.gamepad.service.rpc.client;

public interface ConnectionListener
{
    public abstract void onConnected();
}
