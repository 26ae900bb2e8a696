/*
 * Converts between JSON and RPC objects. Subclasses supply the request type and fill the request
 * and response fields. createRequest builds a request from an id and a JSON query. encodeResponse
 * serializes a response into a framed byte message that echoes the request's id and method.
 */
package com.prirevo.gamepad.service.rpc;

import com.prirevo.gamepad.service.util.FormatUtil;
import com.prirevo.gamepad.service.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RpcMessageCodec {
    protected abstract void fillRequest(RpcRequest request, JSONObject original)
            throws JSONException;

    protected abstract void fillResponse(JSONObject response, RpcResponse result)
            throws JSONException;

    protected abstract RpcRequest newRequest();

    /**
     * The id and the raw query are set before fillRequest, so subclasses can read them while
     * filling.
     */
    public final RpcRequest createRequest(int requestId, JSONObject query) throws JSONException {
        RpcRequest req = newRequest();
        req.setId(requestId);
        req.setParams(query);
        fillRequest(req, query);
        return req;
    }

    /**
     * The frame holds four zero bytes, the request id from FormatUtil.toBytes, the JSON byte
     * length, and then the JSON bytes. For example, a 30-byte JSON body is written after its id
     * and the length 30.
     */
    public final byte[] encodeResponse(RpcRequest req, RpcResponse rsp) throws ParseException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        JSONObject jsonRsp = new JSONObject();
        try {
            fillResponse(jsonRsp, rsp);
            // Written after fillResponse, so it overrides any result key the subclass set.
            jsonRsp.put("result", 1);
            // The request params must contain a method string; otherwise the JSONException becomes
            // a ParseException.
            jsonRsp.put("method", req.getParams().getString("method"));

            // The length is measured with the same default-charset getBytes used to write the
            // body, so the two agree.
            int responseLen = jsonRsp.toString().getBytes().length;
            Logger.getInstance().error("length:" + responseLen + " parse response finished . response:" + jsonRsp.toString());
            baos.write("\0\0\0\0".getBytes());
            baos.write(FormatUtil.toBytes(req.getId()));
            baos.write(FormatUtil.toBytes(responseLen));
            baos.write(jsonRsp.toString().getBytes());
            return baos.toByteArray();
        } catch (IOException e) {
            Logger.getInstance().logThrowable(e);
            throw new ParseException(req.getId(), "parse response error!", e);
        } catch (JSONException e) {
            Logger.getInstance().logThrowable(e);
            throw new ParseException(req.getId(), "parse response error!", e);
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
            }
        }
    }
}
