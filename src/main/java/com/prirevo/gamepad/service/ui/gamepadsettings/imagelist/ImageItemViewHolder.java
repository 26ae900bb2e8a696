/*
 * Caches a row's icon and check-mark views so they are looked up once per inflation.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.imagelist;

import android.widget.ImageView;

public final class ImageItemViewHolder {
    public ImageView icon;

    public ImageView check;
}
