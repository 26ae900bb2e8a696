/*
 * Abstract converter that turns RpcRequest objects into outgoing bytes and incoming body bytes
 * back into RpcResponse objects.
 */
package com.prirevo.gamepad.service.rpc.client;

import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

public abstract class Codec
{

    public abstract byte[] encode(RpcRequest rpcrequest);

    public abstract RpcResponse decode(byte abyte0[]);
}
