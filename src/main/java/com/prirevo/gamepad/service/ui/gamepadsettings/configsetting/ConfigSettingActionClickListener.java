/*
 * Forwards every click, with the clicked view unchanged, to the shared UIManager's onViewDrag,
 * keeping no state besides the owning settings view.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.configsetting;

import android.view.View;

import com.prirevo.gamepad.service.ui.UIManager;

final class ConfigSettingActionClickListener implements View.OnClickListener {
    final ConfigSettingView settingView;

    ConfigSettingActionClickListener(ConfigSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public final void onClick(View v) {
        UIManager.getInstance().onViewDrag(v);
    }
}
