/*
 * Field-less request for the hall-resume notification.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcRequest;

public final class OnHallResumeRequest extends RpcRequest {

}
