/*
 * Routes a click to UIManager.onViewTouch. A ButtonImageView or ButtonImageView2 is passed itself;
 * any other view passes its tag cast to ButtonImageView, so a tag of another type makes the cast
 * throw.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.configsetting;

import android.view.View;

import com.prirevo.gamepad.service.ui.UIManager;
import com.prirevo.gamepad.service.ui.gamepadsettings.widget.image.ButtonImageView;
import com.prirevo.gamepad.service.ui.gamepadsettings.widget.image.ButtonImageView2;

final class ButtonClickListener implements View.OnClickListener {
    final ConfigSettingView settingView;

    ButtonClickListener(ConfigSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public final void onClick(View v) {
        if (v instanceof ButtonImageView || v instanceof ButtonImageView2) {
            UIManager.getInstance().onViewTouch(v);
        } else {
            // Other clickable views carry their button image view as tag
            UIManager.getInstance().onViewTouch((ButtonImageView) v.getTag());
        }
    }
}
