/*
 * Fills the newest-games grid on the render thread from one page of results. Each game becomes a
 * GridItem keyed by package name, with its sort order as data and a caption made of version and
 * size.
 */
package com.prirevo.gamepad.scenes;

import com.prirevo.gamepad.data.model.GameListItemModel;
import com.prirevo.gamepad.gamedetail.TextLabel;
import com.prirevo.gamepad.ui.item.DetailPage;
import com.prirevo.gamepad.scenes.ui.layout.GridItem;
import com.prirevo.gamepad.service.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

final class NewestGameListRunnable
  implements Runnable
{
  final NewestGameScene owner;
  final int tpage;
  final int page;
  final ArrayList games;

  NewestGameListRunnable(NewestGameScene owner, int tpage, int page, ArrayList games)
  {
    this.owner = owner;
    this.tpage = tpage;
    this.page = page;
    this.games = games;
  }

  @Override
  public final void run()
  {
    owner.gameGrid.setTotalPages(tpage);
    owner.gameGrid.setCurrentPage(page);
    List<GridItem> gridList = new ArrayList<GridItem>();
    int i = 0;
    while (i < games.size())
    {
      DetailPage detailPage = new DetailPage(((GameListItemModel)games.get(i)).getIconUrl());
      detailPage.load();
      detailPage.showDetail();
      TextLabel textLabel = TextLabel.create(String.format("%s %s", new Object[] { ((GameListItemModel) games.get(i)).getVersionName(), FormatUtil.formatSize(((GameListItemModel)games.get(i)).getSize())}), 20, -1);
      GridItem gridItem = new GridItem(detailPage, ((GameListItemModel) games.get(i)).getPackageName());
      gridItem.setData(Integer.valueOf(((GameListItemModel) games.get(i)).getSortOrder()));
      gridItem.setLabel(textLabel);
      gridList.add(gridItem);
      // Only the first item gets the ready callback that relayouts the grid, so one callback is
      // registered per page.
      if (i == 0)
        detailPage.setCategoryList(new NewestReadyCallback(this));
      i++;
    }
    // Replaces the grid's items with this page; an empty list still reaches show.
    owner.gameGrid.setItems(gridList);
    owner.gameGrid.show();
  }
}
