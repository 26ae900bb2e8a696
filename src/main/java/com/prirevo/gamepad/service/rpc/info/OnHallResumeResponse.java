/*
 * Empty reply for the hall-resume notification.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class OnHallResumeResponse extends RpcResponse {

}
