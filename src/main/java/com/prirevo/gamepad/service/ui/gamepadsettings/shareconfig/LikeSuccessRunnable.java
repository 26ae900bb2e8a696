/*
 * Applies a successful like to the view's pending item: the like count goes up by one, the item is
 * marked liked and the list is refreshed. Then the pending slot is freed for the next like.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig;

final class LikeSuccessRunnable
  implements Runnable
{
  final ShareConfigView view;

  LikeSuccessRunnable(ShareConfigView paramShareConfigView)
  {
    this.view = paramShareConfigView;
  }

  @Override
  public final void run()
  {
    this.view.pendingConfig.setLikeCount(this.view.pendingConfig.getLikeCount() + 1);
    this.view.pendingConfig.setLiked(true);
    this.view.adapter.notifyDataSetChanged();
    this.view.pendingConfig = null;
  }
}
