/*
 * Builds a request whose params are a JSON object holding the method name under "method" and the
 * payload under "data", the shape ActionDispatcher reads on the server side.
 */
package com.prirevo.gamepad.service.rpc.client.message;

import com.prirevo.gamepad.service.rpc.RpcRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class MethodRequest extends RpcRequest
{

    public MethodRequest(Integer integer, String s)
    {
        // With no payload given, "data" is an empty JSON object.
        this(integer, s, new JSONObject());
    }

    public MethodRequest(Integer integer, String s, JSONObject jsonobject)
    {
        setId(integer);
        setParams(new JSONObject());
        try
        {
            getParams().put("method", s);
            getParams().put("data", jsonobject);
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
    }
}
