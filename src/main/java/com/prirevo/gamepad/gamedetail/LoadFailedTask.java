/*
 * Posted when a load fails; on the render thread it runs the owner's onLoadFailed hook.
 */
package com.prirevo.gamepad.gamedetail;

final class LoadFailedTask implements Runnable {

	final RemoteImageLoader owner;
	
	LoadFailedTask(RemoteImageLoader owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		this.owner.onLoadFailed();
	}

}
