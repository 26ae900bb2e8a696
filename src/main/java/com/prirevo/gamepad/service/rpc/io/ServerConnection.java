/*
 * Server side of one accepted client socket. open takes the socket's streams and starts a
 * RequestReader and an RpcWriteThread for it. Replies from ActionDispatcher and error frames from
 * sendErrorResponse are both queued on outQueue. close marks the connection closed, closes the
 * streams and socket, and tells the server through setCodec so the connection is dropped from its
 * list. open and close are synchronized, and close only acts while connected, so repeated calls do
 * nothing.
 */
package com.prirevo.gamepad.service.rpc.io;

import android.net.LocalSocket;

import com.prirevo.gamepad.service.rpc.RpcConnection;
import com.prirevo.gamepad.service.util.FormatUtil;
import com.prirevo.gamepad.service.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class ServerConnection
    implements Connection
{

    /**
     * Shared by all instances: the first connection gets id 1 and each later one the next integer.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(0);
    /**
     * Encoded reply frames for this client; RequestReader and sendErrorResponse add to it.
     */
    BlockingQueue outQueue;
    private boolean connected;
    /**
     * Volatile because RequestReader reads it in its loop on another thread.
     */
    volatile boolean closed;
    InputStream input;
    OutputStream output;
    private RpcConnection server;
    private LocalSocket socket;
    private int id;

    /**
     * Builds a complete frame with the request id and a fixed JSON error body and queues it; it
     * never writes to the socket directly. The body is pure ASCII, so its String length equals its
     * byte count and the length field matches.
     */
    static void sendErrorResponse(ServerConnection serversocket, int id)
    {
       
        ByteArrayOutputStream bytearrayoutputstream = null;
        try
        {
            bytearrayoutputstream = new ByteArrayOutputStream();
            bytearrayoutputstream.write("\0\0\0\0".getBytes());
            bytearrayoutputstream.write(FormatUtil.toBytes(id));
            bytearrayoutputstream.write(FormatUtil.toBytes("{\"result\":-1,\"message\":\"internal error!\" }".length()));
            bytearrayoutputstream.write(("{\"result\":-1,\"message\":\"internal error!\" }").getBytes());
            // offer always succeeds on the unbounded queue, so the frame is always queued.
            serversocket.outQueue.offer(bytearrayoutputstream.toByteArray());
        }
        catch(Exception e)
        {
            Logger.getInstance().logThrowable(e);
        }
        finally
        {
           
            if(bytearrayoutputstream != null){
                try
                {
                    bytearrayoutputstream.close();
                }
                catch(IOException ioexception){}
            }
        }
         return;
    }

    public ServerConnection(RpcConnection rpcserver, LocalSocket serversocket)
    {
        connected = false;
        closed = false;
        input = null;
        output = null;
        server = null;
        outQueue = new LinkedBlockingQueue();
        socket = serversocket;
        // incrementAndGet gives each connection a distinct id, even across threads.
        id = idCounter.incrementAndGet();
        server = rpcserver;
    }

    @Override
    public synchronized void open()
        throws IOException
    {
        // Once connected, a second open does nothing.
        if(!connected)
        {
            try
            {
                input = socket.getInputStream();
                output = socket.getOutputStream();
                (new Thread(new RequestReader(this))).start();
                (new Thread(new RpcWriteThread(this, (byte) 0))).start();
                // Set only after both threads have been started.
                connected = true;
            }
            catch(Exception e)
            {
                Logger.getInstance().logThrowable(e);
                close();
                // Rethrown so ConnectionAcceptor closes the socket and does not add this
                // connection.
                throw e;
            }
        }
    }

    @Override
    public synchronized void close()
    {
        if(connected)
        {
            // Set first so RequestReader's loop check sees that the connection is closing.
            closed = true;
            if(input != null)
            {
                try
                {
                    input.close();
                }
                catch(Throwable throwable1) { }finally
                {
                    input = null;
                }
            }
            if(output != null)
            {
                try
                {
                    output.close();
                }
                catch(Throwable throwable) { }
                finally
                {
                    output = null;
                }
            }
            if(socket != null)
            {
                try
                {
                    socket.close();
                }
                catch(Throwable throwable2) { } 
                finally
                {
                    socket = null;
                }
                
            }
            connected = false;
            // Runs only on the first close of a connected instance, so the server removes it once.
            server.setCodec(this);
        }
    }

    @Override
    public int getId()
    {
        return id;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality depends on id alone, so RpcServer's list removal finds this connection; any
        // Connection with the same id counts as equal.
        return (obj instanceof Connection) && ((Connection)obj).getId() == id;
    }
}
