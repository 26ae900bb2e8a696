/*
 * Captures a position at construction and, when run, asks ConfigSettingView's adapter to scroll to
 * it; the position is not re-read at run time.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.configsetting;

final class PositionRunnable implements Runnable {
    final ConfigSettingView settingView;
    final int position;

    PositionRunnable(ConfigSettingView settingView, int position) {
        this.settingView = settingView;
        this.position = position;
    }

    @Override
    public final void run() {
        settingView.adapter.scrollToPosition(position);
    }
}
