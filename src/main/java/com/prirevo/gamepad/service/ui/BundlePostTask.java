/*
 * Runnable that, when run, hands the captured Bundle to the owner's controller through
 * setSwitcherData, on whichever thread runs it.
 */
package com.prirevo.gamepad.service.ui;

import android.os.Bundle;

final class BundlePostTask implements Runnable {

	final UIManager owner;
	final Bundle mBundle;

	BundlePostTask(UIManager owner, Bundle bundle) {
		this.owner = owner;
		this.mBundle = bundle;
	}

	public final void run() {
		this.owner.controller.setSwitcherData(this.mBundle);
	}
}
