/*
 * Render-thread step that shows the recommended-games grid when a response has no usable list.
 */
package com.prirevo.gamepad.scenes;

final class RecommendEmptyRunnable
  implements Runnable
{
  final RecommendGameScene owner;

  RecommendEmptyRunnable(RecommendGameScene owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    this.owner.gameGrid.show();
  }
}
