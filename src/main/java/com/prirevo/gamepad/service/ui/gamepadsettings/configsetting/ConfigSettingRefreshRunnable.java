package com.prirevo.gamepad.service.ui.gamepadsettings.configsetting;

/**
 * Wraps controller.refresh() so it can be posted and run later instead of inline.
 */
final class ConfigSettingRefreshRunnable implements Runnable {
    final ConfigSettingView settingView;

    ConfigSettingRefreshRunnable(ConfigSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public final void run() {
        settingView.controller.refresh();
    }
}
