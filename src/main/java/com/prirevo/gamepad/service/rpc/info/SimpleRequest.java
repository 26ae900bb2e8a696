/*
 * Request type with no fields, created by SimpleActionCodec.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcRequest;

@SuppressWarnings("unused")
public final class SimpleRequest extends RpcRequest {

}
