/*
 * Request type that adds no fields to RpcRequest.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcRequest;

@SuppressWarnings("unused")
public final class EmptyRequest extends RpcRequest {
}
