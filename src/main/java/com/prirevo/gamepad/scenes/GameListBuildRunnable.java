/*
 * Runs on the render thread to append one page of category games to the grid. It sets the page
 * counters, then builds one GridItem per game. Each item gets a DetailPage loaded from the game's
 * icon URL and a label with the version and the formatted size. Its data is the game's sort order,
 * which CategoryGameScene reads on focus and click.
 */
package com.prirevo.gamepad.scenes;

import com.prirevo.gamepad.data.model.GameListItemModel;
import com.prirevo.gamepad.gamedetail.TextLabel;
import com.prirevo.gamepad.ui.item.DetailPage;
import com.prirevo.gamepad.scenes.ui.layout.GridItem;
import com.prirevo.gamepad.service.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

final class GameListBuildRunnable
  implements Runnable
{
  final ArrayList games;
  final int currentPage;
  final CategoryGameScene scene;
  final int totalPages;
  
  GameListBuildRunnable(CategoryGameScene scene, int totalPages, int currentPage, ArrayList games)
  {
    this.scene = scene;
    this.totalPages = totalPages;
    this.currentPage = currentPage;
    this.games = games;
  }
  
  public void run()
  {
    // The counters are set before the items are added, so the grid already knows the page state.
    this.scene.gameGrid.setTotalPages(this.totalPages);
    this.scene.gameGrid.setCurrentPage(this.currentPage);
    List items = new ArrayList();
    for (int i = 0; i < this.games.size(); i++)
    {
      DetailPage detailPage = new DetailPage(((GameListItemModel)this.games.get(i)).getIconUrl());
      detailPage.load();
      detailPage.showDetail();
      // The label shows the version name and the formatted size, separated by one space.
      TextLabel label = TextLabel.create(String.format("%s %s", new Object[] { ((GameListItemModel)this.games.get(i)).getVersionName(), FormatUtil.formatSize(((GameListItemModel)this.games.get(i)).getSize()) }), 20, -1);
      GridItem gridItem = new GridItem(detailPage, ((GameListItemModel)this.games.get(i)).getPackageName());
      gridItem.setData(Integer.valueOf(((GameListItemModel)this.games.get(i)).getSortOrder()));
      gridItem.setLabel(label);
      items.add(gridItem);
      // Only the first item carries the callback that focuses the grid
      if (i == 0) {
        detailPage.setCategoryList(new ItemCallback(this));
      }
    }
    // The items of the page are added in one call after the loop, and then the loading state ends.
    this.scene.gameGrid.addItems(items);
    this.scene.gameGrid.finishLoading();
  }
}
