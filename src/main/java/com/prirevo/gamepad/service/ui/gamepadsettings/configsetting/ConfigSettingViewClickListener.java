package com.prirevo.gamepad.service.ui.gamepadsettings.configsetting;

import android.view.View;

/**
 * Hands every click, with the clicked view unchanged, to ConfigSettingView.selectButton.
 */
final class ConfigSettingViewClickListener implements View.OnClickListener {
    final ConfigSettingView settingView;

    ConfigSettingViewClickListener(ConfigSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public final void onClick(View v) {
        settingView.selectButton(v);
    }
}
