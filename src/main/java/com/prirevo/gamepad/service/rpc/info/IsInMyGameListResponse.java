/*
 * Public membership flag set by the handler, false by default.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class IsInMyGameListResponse extends RpcResponse {
    public boolean inMyGameList;
}
