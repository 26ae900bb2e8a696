/*
 * Runs the monitor's polling loop on its own thread, waking every two seconds until running is
 * cleared. In state 0 it makes sure a DaemonService exists, may try a root launch of the daemon,
 * and attempts a connection, moving to state 1 and announcing DAEMON_CONNECT 1 on success. In
 * state 1 it announces 0 and falls back to state 0 once the link drops.
 */
package com.prirevo.gamepad.service.daemon;

import com.prirevo.gamepad.service.daemon2.DaemonManager;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.util.Logger;

final class MonitorRunnable implements Runnable {
	final DaemonMonitor monitor;

	MonitorRunnable(DaemonMonitor monitor) {
		this.monitor = monitor;
	}

	public final void run() {
		monitor.running = true;
		while (monitor.running) {
			switch (monitor.state) {
			case 0:
				if (monitor.service == null) {
					monitor.service = new DaemonService(monitor.context);
				}
				
				if (monitor.launchRequested) {
					Boolean bret = (Boolean) EventDispatcher.getInstance().invokeAction(ActionType.GET_HAS_ADB_GAMEPAD);
					// When an ADB gamepad is reported, nothing is launched and the request stays
					// set for the next pass.
					if (!(bret!=null && bret)) {
						Logger.getInstance().error("launchDaemonWithRoot ..........");
						bret = (Boolean) EventDispatcher.getInstance().invokeAction(ActionType.CHECK_DAEMON_FILES);
						if( null!=bret && bret ) {
							if( DaemonManager.isRootedDevice(true) ) {
								int ret = DaemonManager.startDaemon();
								if (ret == DaemonManager.STATUS_FAILED)
									EventDispatcher.getInstance()
											.dispatchEventId(0, EventType.ROOT_LAUNCH_DAEMON.getValue(), DaemonManager.STATUS_FAILED);
								else if (ret == DaemonManager.STATUS_NOT_RUNNING)
									EventDispatcher.getInstance()
											.dispatchEventId(0, EventType.ROOT_LAUNCH_DAEMON.getValue(),  DaemonManager.STATUS_NOT_RUNNING);
								else if (ret == DaemonManager.STATUS_RUNNING)
									EventDispatcher.getInstance()
											.dispatchEventId(0, EventType.ROOT_LAUNCH_DAEMON.getValue(), DaemonManager.STATUS_RUNNING);
							} else {
								Logger.getInstance().error("not root device..........");
							}
							
							// After a root launch attempt, whatever its outcome, the request is
							// dropped; only daemon files that are not ready lead to a retry.
							bret = false;
						} else {
							Logger.getInstance().error("daemon update file is not ready ..........");
							bret = true;
						}
						
						// Retries are capped: attempts rise from 0 to 20 on successive passes, and
						// the pass that finds 20 clears the request.
						if( bret && monitor.launchAttempts < 20) {
							monitor.launchAttempts++;
						} else {
							monitor.launchRequested = false;
						}
					}
				}
				
				if (!(monitor.service.isConnected())) {
					if (monitor.service.connect()) {
						monitor.service.start2();
						EventDispatcher.getInstance().dispatchEventId(0,
								EventType.DAEMON_CONNECT.getValue(), 1);
						monitor.state = 1;
					}
				}
				break;
				
			case 1:
				if (!(monitor.isConnected())) {
					EventDispatcher.getInstance().dispatchEventId(0,
							EventType.DAEMON_CONNECT.getValue(), 0);
					monitor.state = 0;
				}

			// Case 1 falls through to here, which only breaks; state 2 set by stop also lands here
			// and does nothing.
			default:
				break;
			}

			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
