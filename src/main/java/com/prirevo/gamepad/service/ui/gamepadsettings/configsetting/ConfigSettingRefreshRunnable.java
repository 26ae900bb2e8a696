package com.prirevo.gamepad.service.ui.gamepadsettings.configsetting;

/**
 * Marks the share button as having an update of the shared config in use, posted to run on the
 * UI thread.
 */
final class ConfigSettingRefreshRunnable implements Runnable {
    final ConfigSettingView settingView;

    ConfigSettingRefreshRunnable(ConfigSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public final void run() {
        settingView.shareButton.showSelected();
    }
}
