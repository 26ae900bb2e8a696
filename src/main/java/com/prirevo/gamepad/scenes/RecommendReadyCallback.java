/*
 * Relayouts the recommended-games grid once the first item's DetailPage reports completion.
 */
package com.prirevo.gamepad.scenes;

final class RecommendReadyCallback
  implements ActionCallback
{
  final ContentHolder owner;

  RecommendReadyCallback(ContentHolder owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onComplete()
  {
    owner.owner.gameGrid.relayout();
  }
}
