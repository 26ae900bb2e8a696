/*
 * Render-thread step that shows the search grid when a response carried no game list.
 */
package com.prirevo.gamepad.scenes;

final class SearchEmptyRunnable
  implements Runnable
{
  final SearchResultScene owner;

  SearchEmptyRunnable(SearchResultScene owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    owner.gameGrid.show();
  }
}
