/*
 * Relayouts the search-results grid once the first item's DetailPage reports completion.
 */
package com.prirevo.gamepad.scenes;

final class SearchReadyCallback
  implements ActionCallback
{
  final SearchGameListRunnable owner;

  SearchReadyCallback(SearchGameListRunnable owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onComplete()
  {
    owner.owner.gameGrid.relayout();
  }
}
