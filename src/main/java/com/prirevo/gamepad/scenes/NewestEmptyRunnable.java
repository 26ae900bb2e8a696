/*
 * Render-thread step that shows the newest-games grid when a response carried no game list.
 */
package com.prirevo.gamepad.scenes;

final class NewestEmptyRunnable
  implements Runnable
{
  final NewestGameScene owner;

  NewestEmptyRunnable(NewestGameScene owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    this.owner.gameGrid.show();
  }
}
