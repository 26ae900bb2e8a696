/*
 * Click handler for a row's action button. It hands its bound config item to the adapter
 * listener's onUseClick, or does nothing when the adapter has no listener.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig;

import android.view.View;

final class UseClickListener
  implements View.OnClickListener
{
  final ShareConfigItem2 config;
  final ShareConfigAdapter adapter;

  UseClickListener(ShareConfigAdapter paramShareConfigAdapter, ShareConfigItem2 paramShareConfigItem2)
  {
    this.adapter = paramShareConfigAdapter;
    this.config = paramShareConfigItem2;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (this.adapter.listener != null)
      this.adapter.listener.onUseClick(this.config);
  }
}
