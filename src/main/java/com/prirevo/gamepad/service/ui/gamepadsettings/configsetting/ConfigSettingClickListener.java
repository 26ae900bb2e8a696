/*
 * Passes every click straight to the UIManager singleton's onViewClick with the clicked view,
 * keeping no state besides the owning settings view.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.configsetting;

import android.view.View;

import com.prirevo.gamepad.service.ui.UIManager;

final class ConfigSettingClickListener implements View.OnClickListener {
    final ConfigSettingView settingView;

    ConfigSettingClickListener(ConfigSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public final void onClick(View v) {
        UIManager.getInstance().onViewClick(v);
    }
}
