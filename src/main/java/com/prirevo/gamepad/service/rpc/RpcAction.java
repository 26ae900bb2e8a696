/*
 * Base for RPC handlers: each turns a request into a response or throws ActionException.
 */
package com.prirevo.gamepad.service.rpc;

public abstract class RpcAction {
    public abstract RpcResponse execute(RpcRequest rpcRequest) throws ActionException;
}
