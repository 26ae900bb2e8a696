/*
 * Keeps an RpcClient connected from a background thread that checks every 2 seconds. With no
 * client it builds one. When the client is not running it tries connect; on success it starts the
 * client's threads and calls the listener, and on failure it drops the client so a fresh one is
 * built next round. send and request forward to the current client, doing nothing or returning
 * null when there is none.
 */
package com.prirevo.gamepad.service.rpc.client;

import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;
import com.prirevo.gamepad.service.util.Logger;

public final class RpcConnector
    implements Runnable
{

    private Thread thread;
    private RpcClient client;
    private volatile boolean running;
    private ConnectionListener listener;

    public RpcConnector(ConnectionListener connectionlistener)
    {
        running = false;
        listener = connectionlistener;
    }

    public final void start()
    {
        if(!running)
        {
            running = true;
            thread = new Thread(this);
            thread.start();
        }
    }

    @Override
    public final void run()
    {
        while(this.running)
        {
            if(client == null)
            {
                Logger.getInstance().error("create");
                client = new RpcClient();
            }
            // After a client's threads stop, its socket is null, connect returns false and the
            // client is discarded. A new client is built and connected on the following round,
            // about 2 s later.
            if(client != null && !client.isRunning())
            {
                Logger.getInstance().error("conntect");
                if(client.connect())
                {
                    client.startThreads();
                    if(listener != null)
                    {
                        listener.onConnected();
                    }
                }
                else
                {
                    client = null;
                }
            }
            try
            {
                Thread.sleep(2000);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    public final void send(RpcRequest rpcrequest)
    {
        try
        {
            if(client != null)
            {
                client.send(rpcrequest);
            }
        }
        catch(Exception e)
        {
        }
    }

    public final RpcResponse request(RpcRequest rpcrequest)
    {
        RpcResponse rpcresponse;
        try
        {
            // Returns null when no client exists or the call throws; otherwise it returns what
            // sendAndWait gives, which is null on timeout.
            if(client != null)
            {
                rpcresponse = client.sendAndWait(rpcrequest);
            }
            else
            {
                return null;
            }
        }
        catch(Exception e)
        {
            return null;
        }
        return rpcresponse;
    }

    public final void stop()
    {
        // The loop thread notices this after its current sleep, within about 2 s. The client's
        // workers stop when they next check their own flag.
        running = false;
        try
        {
            if(client != null)
            {
                client.stop();
            }
        }
        catch(Exception e)
        {
        }
    }
}
