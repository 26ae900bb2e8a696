/*
 * Empty reply for a scene-visit report.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class GameSceneVisitResponse extends RpcResponse {

}
