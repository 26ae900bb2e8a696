package com.prirevo.gamepad.service.ui;

/**
 * Hides the controller's notice if a controller exists; a null controller is skipped.
 */
final class PanelSafeCallTask implements Runnable {
	final UIManager owner;

	PanelSafeCallTask(UIManager manager) {
		owner = manager;
	}

	@Override
	public final void run() {
		if (owner.controller != null) {
			owner.controller.hideNotice();
		}
	}
}
