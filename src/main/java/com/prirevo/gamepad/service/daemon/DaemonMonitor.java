/*
 * Supervises the connection to the local daemon. A background thread running MonitorRunnable
 * drives a small state machine over the shared fields below, while dispatcher callbacks set flags
 * that the thread reads on its next pass. Gamepad-connect events request a daemon launch, and
 * update events toggle an updating flag; the dispatcher can query connection and update status
 * through handleAction. start must be called after construction, and stop tears down the service
 * and lets the loop exit.
 */
package com.prirevo.gamepad.service.daemon;

import android.content.Context;

import com.prirevo.gamepad.service.daemon2.DaemonManager;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventMessage;
import com.prirevo.gamepad.service.event.EventSubscriber;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.util.Logger;

import java.util.LinkedList;
import java.util.List;

public final class DaemonMonitor implements EventSubscriber {
	/**
	 * Static, so every instance reports the same two queryable actions, and handleAction answers
	 * each type listed here.
	 */
	private static final List actionTypes = new LinkedList() {
		private static final long serialVersionUID = 2485235694526368457L;
		{
			this.add(ActionType.GET_DAEMON_IS_CONNECTED);
			this.add(ActionType.GET_DAEMON_IS_UPATING);
		}
	};

	/**
	 * Shared with MonitorRunnable: running keeps its loop alive, launchRequested asks it to start
	 * the daemon, launchAttempts counts retries while daemon files are not ready, and state
	 * selects the branch (0 connecting, 1 connected, 2 after stop, which matches no case).
	 */
	volatile boolean running = false;
	volatile boolean launchRequested = false;
	int launchAttempts = 0;
	DaemonService service = null;
	Context context = null;
	private Thread thread = null;
	volatile int state = 0;
	
	private volatile boolean updating = false;

	public DaemonMonitor(Context context) {
		this.context = context;
		EventDispatcher.getInstance().register(this);
	}

	public final void start() {
		this.thread = new Thread(new MonitorRunnable(this));
		if (this.thread != null)
			this.thread.start();
	}

	public final void stop() {
		if (this.service != null) {
			this.service.shutdown();
			this.service = null;
		}
		this.running = false;
		state = 2;
		EventDispatcher.getInstance().unregister(this);
	}

	final boolean isConnected() {
		return this.service != null && this.service.isConnected();
	}

	@Override
	public final void onMessage(EventMessage msg) {
		if( msg.getSource() == 100 ) {
			if (msg.getType() == EventType.PRIREVO_RFCOMM_GAMEPAD_CONNECT.getValue()
					|| msg.getType() == EventType.SYSTEM_GAMEPAD_FOUNED.getValue()) {
				
				// A launch is only requested while in state 0 and when no daemon start is already
				// under way, so repeated gamepad events do not trigger extra launches.
				if (!DaemonManager.isStarting() && this.state==0) {
					Logger.getInstance().error("receiver launch daemo event");
					this.launchRequested = true;
				}
			}
		} else if( msg.getSource() == 8 ) {
			if( msg.getType() == EventType.UPATE_DAEMON.getValue() ) {
				DaemonManager.startUpdateThread();
				updating = true;
			}
		} else if( msg.getSource() == 102 ) {
			if(msg.getType()==EventType.UPATE_DAEMON_FINISHED.getValue()) {
				Logger.getInstance().error("update finished");
				updating = false;
			}
		}
	}
	
	/**
	 * Any two DaemonMonitor objects compare equal, since only the class is compared.
	 */
	@Override public final boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		
		return true;
	}

	@Override public final Object handleAction(ActionType type, Object... args) {
		if(type==ActionType.GET_DAEMON_IS_CONNECTED)
			return isConnected();
		else if(type==ActionType.GET_DAEMON_IS_UPATING) {
			return updating;
		}
		return null;
	}

	@Override public final List getActionTypes() {
		return actionTypes;
	}

	/**
	 * Instance initializers run before the constructor body, so this list is already filled when
	 * register(this) is called.
	 */
	private final List eventTypes = new LinkedList() {
		private static final long serialVersionUID = 1L;
		{
			this.add(EventType.PRIREVO_RFCOMM_GAMEPAD_CONNECT);
			this.add(EventType.SYSTEM_GAMEPAD_FOUNED);
			this.add(EventType.UPATE_DAEMON);
			this.add(EventType.UPATE_DAEMON_FINISHED);
		}
	};

	@Override public final List getEventTypes() {
		return this.eventTypes;
	}
}
