/*
 * Render-thread step that shows the search grid after a response arrived without a bundle.
 */
package com.prirevo.gamepad.scenes;

final class SearchFailedRunnable
  implements Runnable
{
  final SearchResultScene owner;

  SearchFailedRunnable(SearchResultScene owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    owner.gameGrid.show();
  }
}
