/*
 * Runs checkDaemonVersion on the main looper with the text of the event payload as the running
 * daemon version; the call goes through the singleton.
 */
package com.prirevo.gamepad.service.updatemanager;

import com.prirevo.gamepad.service.event.EventMessage;

final class VersionCheckTask implements Runnable {
	final UpdateManager manager;
	final EventMessage event;
	
	VersionCheckTask(UpdateManager manager, EventMessage event) {
		this.manager = manager;
		this.event = event;
	}
	
	@Override
	public final void run() {
		Object payload = event.getPayload();
		UpdateManager.getInstance().checkDaemonVersion(payload.toString());			
	}
}
