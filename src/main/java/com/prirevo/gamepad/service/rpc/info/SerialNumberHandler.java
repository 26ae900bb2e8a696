/*
 * Writes the serial number response under data.gamepadSerialNumber. Incoming requests carry
 * nothing, so newRequest returns a SerialNumberRequest and fillRequest leaves it untouched.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcMessageCodec;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class SerialNumberHandler extends RpcMessageCodec
{
    public SerialNumberHandler()
    {
    }

    @Override
    protected final RpcRequest newRequest()
    {
        return new SerialNumberRequest();
    }

    @Override
    protected final void fillRequest(RpcRequest rpcRequest, JSONObject jsonObject)
    {
	
    }

    @Override
    protected final void fillResponse(JSONObject jsonObject, RpcResponse rpcResponse) throws JSONException
    {
        SerialNumberResponse response = (SerialNumberResponse) rpcResponse;
        JSONObject object = new JSONObject();
        // The JSON key gamepadSerialNumber differs from the Java field serialNumber; renaming the
        // key changes the message format even though no Java name changes.
        object.put("gamepadSerialNumber", response.getSerialNumber());
        jsonObject.put("data", object);
        
    }
}
