/*
 * Row callbacks for a like click or a use click on a config item.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig;

public abstract interface ShareConfigListener
{
  public abstract void onLikeClick(ShareConfigItem2 paramShareConfigItem2);

  public abstract void onUseClick(ShareConfigItem2 paramShareConfigItem2);
}
