/*
 * Holds the serial number that SerialNumberAction sets and SerialNumberHandler writes under
 * gamepadSerialNumber; it is null until setSerialNumber is called.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcResponse;

public final class SerialNumberResponse extends RpcResponse
{
    private String serialNumber;

    public SerialNumberResponse()
    {
    }

    public final String getSerialNumber()
    {
        return this.serialNumber;
    }

    public final void setSerialNumber(String str)
    {
        this.serialNumber = str;
    }
}
