/*
 * Concrete response type that JsonCodec.decode fills with the parsed JSON result.
 */
package com.prirevo.gamepad.service.rpc.client.message;

import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class MethodResponse extends RpcResponse
{

    public MethodResponse()
    {
    }
}
