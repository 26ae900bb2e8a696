/*
 * Relayouts the newest-games grid when the first item's DetailPage reports completion.
 */
package com.prirevo.gamepad.scenes;

final class NewestReadyCallback
  implements ActionCallback
{
  final NewestGameListRunnable owner;

  NewestReadyCallback(NewestGameListRunnable owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onComplete()
  {
    owner.owner.gameGrid.relayout();
  }
}
