/*
 * Drains RpcClient's request queue on its own thread, encodes each request with the client's codec
 * and writes it to the client socket. A write failure clears the shared running flag. Leaving the
 * loop for any reason disconnects the client, which closes the socket the ResponseReader reads
 * from.
 */
package com.prirevo.gamepad.service.rpc.client;

import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.util.Logger;

final class RequestWriter
    implements Runnable
{

    final RpcClient client;

    RequestWriter(RpcClient rpcclient)
    {
        client = rpcclient;
         
    }

    @Override
    public final void run()
    {
        for(;client.running;)
        {
            Logger.getInstance().error("request thread start");
            try
            {
                // take blocks until a request is queued, so a cleared running flag is only seen
                // after the next request arrives.
                RpcRequest rpcrequest = (RpcRequest)client.requestQueue.take();
                if(rpcrequest==null)
                {
                    continue;
                }
                
                byte abyte0[] = client.codec.encode(rpcrequest);
                if(abyte0 == null)
                {
                    continue;
                }
                
                try
                {
                    client.socket.getOutputStream().write(abyte0);
                }
                catch(Exception e1)
                {
                    e1.printStackTrace();
                    client.running = false;
                    break;
                }
            }
            catch(Exception e)
            {
                // Interruptions and other failures here are logged, and the loop carries on.
                Logger.getInstance().logThrowable(e);
            }
        }
        client.disconnect();
    }
}
