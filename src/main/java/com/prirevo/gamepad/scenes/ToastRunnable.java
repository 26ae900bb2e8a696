/*
 * Shows the given message as a short Android toast, wrapped as a Runnable so a caller can post it.
 */
package com.prirevo.gamepad.scenes;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
	final HomeScreen owner;
	final String message;

	ToastRunnable(HomeScreen homeScreen, String message) {
		owner = homeScreen;
		this.message = message;
	}

	@Override
	public final void run() {
		// The toast needs the host's Android context.
		Toast.makeText(owner.sceneManager.getContext(), message, Toast.LENGTH_SHORT).show();
	}
}
