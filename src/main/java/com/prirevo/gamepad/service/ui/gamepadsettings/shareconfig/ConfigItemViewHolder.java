/*
 * Caches the child views of one inflated list row, so ShareConfigAdapter looks them up once and
 * reuses them through the row's tag.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class ConfigItemViewHolder
{
  public ImageView icon;
  public TextView titleText;
  public TextView likeCountText;
  public TextView useCountText;
  public TextView timeText;
  public ImageView likeIcon;
  public Button actionButton;
}
