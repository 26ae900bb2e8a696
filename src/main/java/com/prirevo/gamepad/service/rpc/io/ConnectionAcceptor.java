/*
 * Accept loop that RpcServer.start runs on its own thread. Each accepted socket is wrapped in a
 * ServerConnection, opened, and added to the server's list. The loop ends when stopping is set or
 * when accept itself throws.
 */
package com.prirevo.gamepad.service.rpc.io;

import android.net.LocalSocket;

import com.prirevo.gamepad.service.util.Logger;

import java.io.IOException;

final class ConnectionAcceptor
    implements Runnable
{

    final RpcServer server;

    public ConnectionAcceptor(RpcServer rpcserver)
    {
        server = rpcserver;
    }

    @Override
    public final void run()
    {
        while(!server.stopping)
        {
            LocalSocket serversocket = null;
            try
            {
                serversocket = server.serverSocket.accept();
                Connection connection = new ServerConnection(server, serversocket);
                connection.open();
                server.connections.add(connection);
                Logger.getInstance().error(" new client connect . current total client:" +server.connections.size());
                // continue skips the break below, so the loop keeps accepting.
                continue;
            }
            catch(Throwable throwable)
            {
                Logger.getInstance().logThrowable(throwable);
                // A failure after accept closes only that socket and keeps accepting. A failure in
                // accept, including a null serverSocket after closeConnections, leaves
                // serversocket null and falls through to break, ending the thread.
                if(serversocket != null)
                {
                    try
                    {
                        serversocket.close();
                    }
                    catch(IOException ioexception) { }
                    continue;
                }
            }
            break;
        }
    }
}
