package com.prirevo.gamepad.gamedetail;

/**
 * Shows an already cached texture on the render thread.
 */
final class ShowImageTask implements Runnable {

	final RemoteImageLoader owner;
	
	ShowImageTask(RemoteImageLoader owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		this.owner.showImage();
	}

}
