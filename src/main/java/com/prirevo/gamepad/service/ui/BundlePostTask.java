package com.prirevo.gamepad.service.ui;

import android.os.Bundle;

final class BundlePostTask implements Runnable {

	final ControllerHolder owner;
	final Bundle mBundle;

	BundlePostTask(ControllerHolder owner, Bundle bundle) {
		this.owner = owner;
		this.mBundle = bundle;
	}

	public final void run() {
		// Runs on whichever thread it is posted to; the bundle is passed on unchanged.
		this.owner.controller.onBundle(this.mBundle);
	}
}
