/*
 * Reads the gamepad serial number through the event dispatcher action
 * GET_PRIREVO_GAMEPAD_SERIALNUMBER_ACTION and returns it in a SerialNumberResponse. The incoming
 * request has no fields and is ignored.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.rpc.RpcAction;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;
import com.prirevo.gamepad.service.util.StringUtils;

public final class SerialNumberAction extends RpcAction
{
    public SerialNumberAction()
    {
    }

    @Override
    public final RpcResponse execute(RpcRequest rpcRequest)
    {
       
        EventDispatcher eventDispatcher = EventDispatcher.getInstance();
        String serialNumber = (String) eventDispatcher.invokeAction(ActionType.GET_PRIREVO_GAMEPAD_SERIALNUMBER_ACTION);
        SerialNumberResponse response = new SerialNumberResponse();
        // Values that StringUtils.isEmpty reports as empty become "", so SerialNumberHandler gets
        // a string to write.
        response.setSerialNumber(StringUtils.isEmpty(serialNumber) ? "" : serialNumber);
        return response;
    }
}
