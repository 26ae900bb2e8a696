/*
 * Frames a request as four NUL characters, the request id, the byte length of the JSON params
 * text, then that text. Decoding takes one response body whose header is already stripped and
 * parses it as a JSON object. RpcClient uses both halves: RequestWriter calls encode and
 * ResponseReader calls decode.
 */
package com.prirevo.gamepad.service.rpc.client;

import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;
import com.prirevo.gamepad.service.rpc.client.message.MethodResponse;
import com.prirevo.gamepad.service.util.FormatUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonCodec extends Codec
{

    public JsonCodec()
    {
    }

    @Override
    public final byte[] encode(RpcRequest rpcrequest)
    {
        // Stays null when the request is null or writing fails, so RequestWriter gets null and
        // skips the request.
        byte abyte0[];
        abyte0 = null;
        if(rpcrequest != null)
        {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            try
            {
                // The body length is counted in bytes rather than characters, so params with
                // non-ASCII text still get a correct length field.
                byte abyte1[] = rpcrequest.getParams().toString().getBytes();
                bytearrayoutputstream.write("\0\0\0\0".getBytes());
                // getId must not be null, because intValue would throw a NullPointerException that
                // the IOException handler does not catch.
                bytearrayoutputstream.write(FormatUtil.toBytes(rpcrequest.getId().intValue()));
                bytearrayoutputstream.write(FormatUtil.toBytes(abyte1.length));
                bytearrayoutputstream.write(abyte1);
                abyte0 = bytearrayoutputstream.toByteArray();
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
            finally
            {
				try {
					bytearrayoutputstream.close();
				} catch (IOException e) {
				}
            }
        }
        return abyte0;
    }

    @Override
    public final RpcResponse decode(byte abyte0[])
    {
        MethodResponse rpcresponse = null;
        if(abyte0 != null)
        {
            // The whole array is the JSON text. The id is not set here; ResponseReader sets it
            // from the frame header.
            String s = new String(abyte0);
            try
            {
                JSONObject jsonobject = new JSONObject(s);
                MethodResponse response = new MethodResponse();
                response.setResult(jsonobject);
                rpcresponse = response;
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
        // Null for null input or for text that is not a JSON object.
        return rpcresponse;
    }
}
