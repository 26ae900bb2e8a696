/*
 * Caches a row's label and icon views so that recycled rows skip repeated view lookups.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.settingspanel;

import android.widget.ImageView;
import android.widget.TextView;

public final class TextItemViewHolder {
    public TextView label;

    public ImageView icon;
}
