/*
 * Posted on cancel; on the render thread it calls the owner's onLoadFailed, just as a failure
 * does.
 */
package com.prirevo.gamepad.gamedetail;

final class LoadCancelledTask implements Runnable {
	
	final RemoteImageLoader owner;
	
	LoadCancelledTask(RemoteImageLoader owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		this.owner.onLoadFailed();
	}
}
