/*
 * Registered by WaLogUploader.init under "forced"; keeps that uploader, overrides nothing.
 */
package com.prirevo.gamepad.service.wa;

import com.prirevo.sdk.wa.ForcedListener;

final class ForcedConfigListener implements ForcedListener {
	
	final WaLogUploader owner;
	
	ForcedConfigListener(WaLogUploader owner) {
		this.owner = owner;
	}

}
