/*
 * Checks the byte layout of one RPC round trip without any socket. The client codec builds a
 * request frame, and the server handler decodes it and encodes the answer that would go back.
 */
package com.prirevo.gamepad.service.rpc;

import static org.junit.Assert.assertEquals;

import com.prirevo.gamepad.service.rpc.client.JsonCodec;
import com.prirevo.gamepad.service.rpc.client.message.MethodRequest;
import com.prirevo.gamepad.service.rpc.info.SerialNumberHandler;
import com.prirevo.gamepad.service.rpc.info.SerialNumberResponse;
import com.prirevo.gamepad.service.util.FormatUtil;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hall's request frame and the core's answer to it, as they cross the local socket. */
@RunWith(RobolectricTestRunner.class)
public class RpcFramingTest {

    @Test
    public void serialNumberRequestIsFramedAndAnswered() throws Exception {
        byte[] frame = new JsonCodec().encode(new MethodRequest(7, "getGamepadSerialNumber"));
        // A frame starts with three 4-byte integers, followed by the JSON body. For id 7 the
        // header reads 0, then 7 at bytes 4-7, then the body length at bytes 8-11.
        assertEquals(0, FormatUtil.fromBytes(frame));
        assertEquals(7, FormatUtil.fromBytes(Arrays.copyOfRange(frame, 4, 8)));
        int length = FormatUtil.fromBytes(Arrays.copyOfRange(frame, 8, 12));
        // The body is decoded from offset 12 for exactly the length the header gives.
        JSONObject query = new JSONObject(new String(frame, 12, length));

        SerialNumberHandler codec = new SerialNumberHandler();
        RpcRequest request = codec.createRequest(7, query);
        SerialNumberResponse response = new SerialNumberResponse();
        response.setSerialNumber("PAD-0042");
        // The answer carries the request's id at bytes 4-7. Its body is read from byte 12 to the
        // end of the array, not from a length field.
        byte[] answer = codec.encodeResponse(request, response);

        assertEquals(7, FormatUtil.fromBytes(Arrays.copyOfRange(answer, 4, 8)));
        JSONObject body = new JSONObject(new String(answer, 12, answer.length - 12));
        assertEquals(1, body.getInt("result"));
        assertEquals("getGamepadSerialNumber", body.getString("method"));
        assertEquals("PAD-0042", body.getJSONObject("data").getString("gamepadSerialNumber"));
    }
}
