/*
 * Owns the TCP socket to the daemon on the local host and the two worker threads that use it.
 * connect opens the socket, then start2 launches a TaskQueueRunner that executes queued commands
 * one by one and a SocketReaderTask that turns incoming frames into events; both threads read the
 * running, connected and socket fields kept here. onMessage maps dispatcher events to command
 * tasks on taskQueue, and build and version frames are collected into a version string that is
 * broadcast once complete. shutdown closes the socket and wakes the queue runner so both threads
 * wind down.
 */
package com.prirevo.gamepad.service.daemon;

import android.content.Context;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventMessage;
import com.prirevo.gamepad.service.event.EventSubscriber;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.event.GamepadPacket;
import com.prirevo.gamepad.service.util.DeviceInfo;
import com.prirevo.gamepad.service.util.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public final class DaemonService implements EventSubscriber
{
	Socket socket;
	volatile boolean running = false;
	volatile boolean connected = false;
	LinkedBlockingQueue taskQueue = new LinkedBlockingQueue();
	/**
	 * 0xffff marks a part not yet received; the version string is only built once all three parts
	 * differ from it.
	 */
	private volatile int buildNumber = 0xffff;
	private volatile int majorVersion = 0xffff;
	private volatile int minorVersion = 0xffff;

	Context context;

	public DaemonService(Context context)
	{
		this.context = context;
		EventDispatcher.getInstance().register(this);
	}

	// sends the screen size to the daemon
	void sendDisplaySize()
	{
		write2(("set display.width " + DeviceInfo.getWindowWidth(context) + "\r\nset display.height "
				+ DeviceInfo.getWindowHeight(context) + "\r\n").getBytes());
	}

	// the pause between a command and the data that follows it
	final void sleep()
	{
		try {
			Thread.sleep(200L);
		} catch (InterruptedException e) {
			Logger.getInstance().logThrowable(e);
		}
	}

	/**
	 * Called from the reader thread; stores the build number and rechecks whether the full version
	 * can now be broadcast.
	 */
	protected final void handleDaemonBuildEvent(GamepadPacket e) 
	{
		
		Logger.getInstance().error("handleDaemonBuildEvent ------->");
		buildNumber = e.getValue();
		sendVersion();
	}

	protected final void handleDaemonVersionEvent(GamepadPacket e) 
	{
		// Major and minor come from raw bytes 3 and 2; build and version frames may arrive in
		// either order, and whichever completes the set triggers the broadcast.
		majorVersion = e.getRaw()[3];
		minorVersion = e.getRaw()[2];
		Logger.getInstance().logFormatted("daemonservice handleDaemonVersionEvent v1:%d ,v2:%d",majorVersion, minorVersion);
		sendVersion();
	}
	
	private void sendVersion()
	{
		if( !getVersionString().equals("") ) {
			EventDispatcher.getInstance().dispatchEvent(0, EventType.DAEMON_VERSION_RECEIVE, getVersionString());
		}
	}
	
	private String getVersionString() {
		if( majorVersion==0xffff || minorVersion==0xffff || buildNumber==0xffff )
			return "";
		// For major 1, minor 2 and build 30 this yields "1.2.30".
		return String.format("%s.%s.%s", majorVersion, minorVersion, buildNumber);
	}
	
	public final void start2() 
	{
		Logger.getInstance().error("daemon service strart");
		// running is set before the runner starts so its loop does not exit at once, and connected
		// before the reader starts for the same reason; the version parts are reset so a reconnect
		// waits for fresh values.
		this.running = true;
		new Thread(new TaskQueueRunner(this)).start();
		this.connected = true;
		new Thread(new SocketReaderTask(this)).start();
		
		buildNumber = 0xffff;
		majorVersion = 0xffff;
		minorVersion = 0xffff;
	}

	public final void write2(byte[] data) 
	{
		if (isSocketConnected(this.socket))
		{
			try {
				this.socket.getOutputStream().write(data);
				this.socket.getOutputStream().flush();
			} catch (Exception e) {
				// A write failure stops the queue runner after its current task and drops the
				// socket, so isConnected turns false and the monitor goes back to connecting.
				this.running = false;
				closeSocket(this.socket);
				this.socket = null;
				Logger.getInstance().logThrowable(e);
			}
		}
	}

	public final void shutdown() {
		closeSocket(this.socket);
		this.socket = null;
		this.connected = false;
		this.running = false;
		// The runner may be blocked in take(); offering a task gives it an item to run, after
		// which it sees running is false and exits.
		this.taskQueue.offer(new IdleTask(this));
		Logger.getInstance().error("daemon service shutdown");
		EventDispatcher.getInstance().unregister(this);
	}

	private void enqueue(Runnable task)
	{
		// Tasks are dropped while not running; put on this unbounded queue does not block in
		// practice.
		if (this.running)
			try {
				this.taskQueue.put(task);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	}

	public final boolean connect() 
	{
		return tryConnect();
	}
	
	private static boolean isSocketConnected(Socket socket)
	{
		return (null!=socket && socket.isConnected());
	}

	private boolean tryConnect() {
		boolean connect = false;
		try {
			this.socket = new Socket(InetAddress.getLocalHost().getHostAddress(), 5147);
		} catch (Exception e) {
			closeSocket(this.socket);
			this.socket = null;
			try {
				// The one-second pause after a failed connect keeps a caller that retries from
				// spinning.
				Thread.sleep(1000L);
			} catch (InterruptedException ignored) {
			}

		}

		if (this.socket != null)
		{
			if(this.socket.isConnected())
				connect = true;
			else
			{
				closeSocket(this.socket);
				this.socket = null;
			}
		}

		return connect;
	}

	/**
	 * Synchronized because the reader thread, write2 and shutdown may close the same socket
	 * concurrently. Each step is skipped if already done; an IOException is logged and skips the
	 * remaining steps.
	 */
	synchronized void closeSocket(Socket s) 
	{
		try 
		{
			if( null!=s )
			{
				if( !s.isInputShutdown() )
					s.shutdownInput();
				if( !s.isOutputShutdown() )
					s.shutdownOutput();
				if( !s.isClosed() )
					s.close();
			}
		} 
		catch (IOException e) 
		{
			Logger.getInstance().error(e.getMessage());
		}
	}

	public final boolean isConnected()
	{
		return isSocketConnected(this.socket);
	}

	@Override public final void onMessage(EventMessage msg) 
	{
		// Routing by source: 4 and 5 go to config handling, 7 only for SYNC_CONFIG, 8 sends an
		// update command carrying the payload's text, 100 queues a probe, and 6 queues
		// clear-and-omit.
		if ((msg.getSource() == 4) || (msg.getSource() == 5)) 
		{
			handleConfigEvent(msg);
		} 
		else if( msg.getSource() == 8 )
		{
			if( msg.getType()==EventType.CONFIRM_UPATE.getValue() ) {
				String content = String.format("update %s\r\n", msg.getPayload().toString());
				enqueue(new SendTextTask(this, content));
			}
		}
		else if ((msg.getSource() == 7) && (msg.getType() == EventType.SYNC_CONFIG.getValue())) 
		{
			handleConfigEvent(msg);
		}
		else if ( msg.getSource()==100 )
		{
			if( msg.getType() == EventType.STANDARD_HID_FOUNDED.getValue() )
			{
				enqueue(new ProbeTask(this));
			}
		}
		else if( msg.getSource() == 6 )
		{
			if( msg.getType() == EventType.CLEAR_OMIT_CONFIG.getValue() )
			{
				enqueue(new ClearOmitTask(this));
			}
		}
	}
	
	private void handleConfigEvent(EventMessage msg)
	{
		if (msg.getType() == EventType.SYNC_CONFIG.getValue()) 
		{
			// Config bytes are forwarded only while the firmware-update status action returns 1; a
			// null result counts as not upgrading.
			Integer firmwareStatus = (Integer)EventDispatcher.getInstance().invokeAction(ActionType.CHECK_DAEMON_FIRMWARE_UPDATE_STATUS);
			boolean upgradeMode = (null!=firmwareStatus && firmwareStatus==1);
			if( upgradeMode )
			{
				byte[] content = (byte[])msg.getPayload();
				enqueue(new SendBytesTask(this, content));
			}
		}
		
		if( msg.getType() == EventType.CLEAR_OMIT_CONFIG.getValue() ) {
			enqueue(new ClearOmitTask(this));
		} else if( msg.getType() == EventType.CLEAR_CONFIG.getValue() ) {
			enqueue(new ClearTask(this));
		}
	}

	@Override public final boolean equals(Object obj) {
		// Every DaemonService equals every other, since only the class is compared; each call is
		// also logged.
		Logger.getInstance().error("---------- . -----------");
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		
		return true;
	}
	
	@Override public final Object handleAction(ActionType type, Object... args) {
		return null;
	}
	
	@Override public final List getActionTypes() {
		return actionTypes;
	}
	
	@Override public final List getEventTypes() {
		return eventTypes;
	}
	
	private static final List actionTypes = new LinkedList() {
		private static final long serialVersionUID = -53208943362288282L;
	};

	/**
	 * Instance initializers run before the constructor body, so this list is already filled when
	 * register(this) is called.
	 */
	private final List eventTypes = new LinkedList() {
		private static final long serialVersionUID = -4957667095890691397L;
		{
			this.add(EventType.STANDARD_HID_FOUNDED);
			this.add(EventType.SYNC_CONFIG);
			this.add(EventType.CONFIRM_UPATE);
			this.add(EventType.CLEAR_CONFIG);
			this.add(EventType.CLEAR_OMIT_CONFIG);
		}
	};
}
