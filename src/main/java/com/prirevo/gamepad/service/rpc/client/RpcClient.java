/*
 * One client connection to the local socket server. connect opens the socket, and startThreads
 * runs a RequestWriter and a ResponseReader that share this object's package-visible fields. send
 * queues a request and returns at once; sendAndWait queues one, then polls responseMap and is
 * woken by the reader's notify on lock. connect must come before startThreads, since the threads
 * use the socket and end on the first I/O error. Once disconnected the socket is null and this
 * object cannot connect again, so RpcConnector replaces it.
 */
package com.prirevo.gamepad.service.rpc.client;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;
import com.prirevo.gamepad.service.util.Logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public final class RpcClient
{

    /**
     * Shared stop flag. It is volatile so the two worker threads and callers of stop and isRunning
     * all see changes.
     */
    volatile boolean running;
    LinkedBlockingQueue requestQueue;
    /**
     * Maps a request id to its response; ResponseReader fills it and sendAndWait empties it.
     */
    ConcurrentHashMap responseMap;
    Codec codec;
    /**
     * Monitor that the reader notifies after storing a response.
     */
    Object lock;
    private Runnable requestTask;
    private Runnable responseTask;
    LocalSocket socket;

    public RpcClient()
    {
        running = false;
        requestQueue = new LinkedBlockingQueue();
        responseMap = new ConcurrentHashMap();
        codec = new JsonCodec();
        lock = new Object();
        requestTask = new RequestWriter(this);
        responseTask = new ResponseReader(this);
        socket = new LocalSocket();
    }

    public final boolean connect()
    {
        boolean result=false;
        try
        {
            if (socket != null)
            {
                socket.connect(new LocalSocketAddress("com.prirevo.gamepad.rpc.localsocket"));
                Logger.getInstance().error(" rpcclient connect to server success! ");
                result = true;
            }
        }
        catch(Exception e)
        {
            Logger.getInstance().logThrowable(e);
            disconnect();
        }
        return result;
    }

    /**
     * Called by either worker thread as it exits and after a failed connect. It may run more than
     * once; once socket is null a call only clears the field.
     */
    final void disconnect()
    {
        if (socket != null)
        {
            try
            {
                socket.close();
                running = false;
                Logger.getInstance().error(" rpclient close success! ");
            }
            catch(Exception e)
            {
                Logger.getInstance().logThrowable(e);
            }
        }
        // A null socket makes later connect and startThreads calls do nothing. This is how
        // RpcConnector learns that the client must be rebuilt.
        socket = null;
    }

    public final void startThreads()
    {
        if (socket != null)
        {
            running = true;
            (new Thread(requestTask)).start();
            (new Thread(responseTask)).start();
        }
    }

    public final void send(RpcRequest rpcrequest)
    {
        synchronized (this)
        {
           try
            {
                requestQueue.put(rpcrequest);
            }
            catch(Exception e)
            {
                Logger.getInstance().logThrowable(e);
            }
        }
    }

    public final RpcResponse sendAndWait(RpcRequest request)
    {
       // Holding this for the whole call keeps at most one caller waiting on lock, so the reader's
       // single notify reaches it. send also synchronizes on this, so it blocks while a
       // sendAndWait call is waiting.
       synchronized (this) 
       {
           RpcResponse response=null;
           try
           {
               requestQueue.put(request);
           }
           catch(Exception e)
           {
               Logger.getInstance().logThrowable(e);
           }
           
           // wait up to five times for the response reader to deliver the answer
           for(int i=0;i<5;i++)
           {
               try
               {
                   synchronized(lock)
                   {
                       lock.wait(2000);
                   }
               }
               catch(Exception e)
               {
                   Logger.getInstance().logThrowable(e);
               }
               
               // The map is checked after every wait, even a timeout. A response stored before
               // wait began, whose notify was missed, is therefore still found within 2000 ms.
               // With no answer, the call returns null after five waits, about 10 s.
               response = (RpcResponse)responseMap.get(request.getId());
               if(response!=null)
               {
                  // Removed so answered entries do not stay in the map.
                  responseMap.remove(request.getId());
                  break;
               }
           }
           return response;
        }
    }

    public final void stop()
    {
        // Only clears the flag; each worker thread exits when it next checks the flag and then
        // disconnects.
        running = false;
    }

    public final boolean isRunning()
    {
        return running;
    }

}
