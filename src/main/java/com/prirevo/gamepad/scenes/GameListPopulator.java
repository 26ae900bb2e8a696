/*
 * Fills the hot-game grid with one page of results, and is posted to the render thread by
 * HotGameListScene.a. It sets the page counters, builds one grid item per game, then ends the
 * loading state; only the first item gets a PageLoadCallback.
 */
package com.prirevo.gamepad.scenes;

import com.prirevo.gamepad.data.model.GameListItemModel;
import com.prirevo.gamepad.gamedetail.TextLabel;
import com.prirevo.gamepad.ui.item.DetailPage;
import com.prirevo.gamepad.scenes.ui.layout.GridItem;
import com.prirevo.gamepad.service.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

final class GameListPopulator implements Runnable {
	final HotGameListScene owner;
	final int totalPages;
	final int page;
	/**
	 * Raw list whose elements are cast to GameListItemModel one by one.
	 */
	final ArrayList games;

	GameListPopulator(HotGameListScene owner, int totalPages, int page, ArrayList games) {
		this.owner = owner;
		this.totalPages = totalPages;
		this.page = page;
		this.games = games;
	}

	@Override
	public final void run() {
		owner.gameListView.setTotalPages(totalPages);
		owner.gameListView.setCurrentPage(page);

		List<GridItem> itemList = new ArrayList<GridItem>();
		for (int i = 0; i < games.size(); i++) {
			DetailPage detailPage = new DetailPage(((GameListItemModel) games.get(i)).getIconUrl());
			detailPage.load();
			detailPage.showDetail();
			// The label reads as the version name and the formatted size separated by a space, at
			// size 20.
			TextLabel textLabel = TextLabel.create(String.format("%s %s", ((GameListItemModel) games.get(i)).getVersionName(), FormatUtil.formatSize(((GameListItemModel) games.get(i)).getSize())), 20, -1);
			GridItem listItem = new GridItem(detailPage, ((GameListItemModel) games.get(i)).getPackageName());
			// HotGameListScene reads this sort order back as the game id when the item gains
			// focus.
			listItem.setData(Integer.valueOf(((GameListItemModel) games.get(i)).getSortOrder()));
			listItem.setLabel(textLabel);
			itemList.add(listItem);
			// Only the first item's page receives the callback that refreshes grid focus.
			if (i == 0) {
				detailPage.setCategoryList(new PageLoadCallback(this));
			}
		}

		owner.gameListView.setItems(itemList);
		owner.gameListView.finishLoading();
	}
}
