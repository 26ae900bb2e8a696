/*
 * Process-wide server listening on a named local socket. start opens the socket and launches a
 * ConnectionAcceptor thread, which adds each opened ServerConnection to connections. stop sets
 * stopping, then closes the listening socket and every connection. Connections remove themselves
 * through setCodec when they close, including during stop.
 */
package com.prirevo.gamepad.service.rpc.io;

import android.net.LocalServerSocket;

import com.prirevo.gamepad.service.rpc.RpcConnection;
import com.prirevo.gamepad.service.util.Logger;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RpcServer implements RpcConnection
{
 
	private static final RpcServer INSTANCE = new RpcServer();
	/**
	 * Set only after the socket is open and the accept thread has started, so a failed start can
	 * be tried again.
	 */
	private volatile boolean running;
	
	volatile boolean stopping;
	LocalServerSocket serverSocket;
	/**
	 * Because this is a CopyOnWriteArrayList, a connection removing itself through setCodec does
	 * not disturb the iteration in closeConnections.
	 */
	List connections;

	private RpcServer()
	{
		running = false;
		stopping = false;
		serverSocket = null;
		connections = new CopyOnWriteArrayList();
	}
    
	// start rpc service
	@Override
	public final void start()
	{
		if (!running)
		{
			Logger.getInstance().error(" rpc service start.......!");
			// Cleared before the accept thread starts, so after a stop the new loop does not exit
			// at once.
			stopping = false;
			try
			{
				serverSocket = new LocalServerSocket("com.prirevo.gamepad.rpc.localsocket");
				(new Thread(new ConnectionAcceptor(this))).start();
				running = true;
			}
			catch(IOException e)
			{
				Logger.getInstance().logThrowable(e);
				closeConnections();
			}
			catch(Exception e0)
			{
				Logger.getInstance().logThrowable(e0);
				closeConnections();
			}
		}
	}

	// stop rpcs service
	@Override
	public final synchronized void stop()
	{
		if (running)
		{
			// Set before the socket closes, so the accept loop exits when it next checks the flag.
			stopping = true;
			Logger.getInstance().error(" rpc service start to stop!");
			closeConnections();
			running = false;
		}
	}

	private void closeConnections()
	{
		if (serverSocket != null)
		{
			try
			{
			        Logger.getInstance().error("serverSocket close!");
				serverSocket.close();
			}
			catch (Throwable throwable)
			{
			}
			finally
			{
				// Nulled even when close throws, so a later start creates a new socket.
				serverSocket = null;
			}
		}
                
		for (Iterator iterator = connections.iterator(); iterator.hasNext();)
		{
			Connection connection = (Connection) iterator.next();
			try
			{
				connection.close();
			} catch (Throwable e)
			{
				Logger.getInstance();
			}
		}

		// Drops any entries that their own close did not remove.
		connections.clear();
	}
	
	// singleton
	public static final RpcServer getInstance()
	{
		return INSTANCE;
	}

    
	@Override
	public final void setCodec(Connection connection)
        {
		Logger.getInstance().error("handler stop success!");
		// Removal relies on ServerConnection.equals, which matches by connection id.
		connections.remove(connection);
	}
}
