/*
 * Receives one loaded page of shared configs, or null when loading fails.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.callback;

import com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.ShareConfigPage;

public interface PageCallback {

    public void onPageLoaded(ShareConfigPage page);
}
