/*
 * Shows the paged hot-game grid and loads pages on demand. Pages are requested through the app
 * data store with this scene as callback: a receives the result bundle and posts a
 * GameListPopulator or EmptyListRunnable to the render thread, and E reports failure. Scrolling
 * asks for the next page, and the focused item's data is kept as the id that button A opens.
 */
package com.prirevo.gamepad.scenes;

import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prirevo.gamepad.application.GamePadAppCore;
import com.prirevo.gamepad.data.request.RequestFactory;
import com.prirevo.gamepad.layout.KeyCodeUtil;
import com.prirevo.gamepad.ui.item.DetailItem;
import com.prirevo.gamepad.scenes.ui.layout.ItemClickListener;
import com.prirevo.gamepad.scenes.ui.layout.ItemFocusListener;
import com.prirevo.gamepad.scenes.ui.layout.PageInfo;
import com.prirevo.gamepad.scenes.ui.layout.PageChangeListener;
import com.prirevo.gamepad.ui.layout.WrapLayout;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.Request;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.d;

import java.util.ArrayList;

public final class HotGameListScene extends PageGroup implements ItemClickListener, ItemFocusListener, PageChangeListener, d {
	/**
	 * Stays -1 until an item gains focus; button A does nothing while it is -1.
	 */
	private int selectedGameId = -1;
	/**
	 * Field initializers run after the superclass constructor, so host is read only after
	 * super(hallNavigator) returns.
	 */
	WrapLayout gameListView = new WrapLayout(this.host.getScreenWidth(), this.host.getScreenHeight());

	public HotGameListScene(SceneManager hallNavigator) {
		super(hallNavigator);

		gameListView.enableNumbering();
		gameListView.setPageChangeListener((PageChangeListener) this);
		gameListView.setItemFocusListener((ItemFocusListener) this);
		gameListView.setItemClickListener((ItemClickListener) this);
		gameListView.setPosition(35.0F, 0.0F);
		addActor(gameListView);
	}

	@Override
	public final void a(Bundle bundle) {
		if (bundle != null) {
			// The bundle carries the list under games and the counters under tpage and page.
			ArrayList gameList = (ArrayList) bundle.getSerializable("games");
			if (gameListView != null) {
				int totalPages = bundle.getInt("tpage");
				int page = bundle.getInt("page");
				if (gameList != null) {
					// postRunnable makes the grid update run on the render thread, not on the
					// thread delivering the response.
					Gdx.app.postRunnable(new GameListPopulator(this, totalPages, page, gameList));
				} else {
					Gdx.app.postRunnable(new EmptyListRunnable(this));
				}
			}

			// A null bundle skips this, leaving the loading indicator shown.
			host.hideLoading();
		}
	}

	@Override
	public final void E() {
		host.showToast("找不到相关数据！");
		host.hideLoading();
		gameListView.finishLoading();
	}

	@Override
	public final void onPageScroll(PageInfo pageBar) {
		// At page 2 of 5 this requests page 3; on the last page no request is made.
		if (pageBar.getCurrentPage() < pageBar.getTotalPages()) {
			requestPage(pageBar.getCurrentPage() + 1);
		}
	}

	private void requestPage(int requestPage) {
		Request request = RequestFactory.createRequest(3);
		request.put("page", requestPage);
		request.put("pageNum", 16);
		GamePadAppCore.getInstance().getDataStore().execute(request, this);
	}

	@Override
	public final void onItemClick(Actor actor, Object item) {
		// Clicks are ignored while selected.
		if (!selected) {
			((DetailItem) actor).setHighlighted(true);
			host.showGameDetailById((Integer) item, "hotGameScene");
		}
	}

	public final void setLocked(boolean selected) {
		this.selected = selected;
		if (this.selected) {
			// Grid input follows the flag, so a locked scene also ignores grid keys and touches.
			gameListView.disableInput();
		} else {
			gameListView.enableInput();
		}
	}

	public final void handleKey(int keyCode) {
		if (KeyCodeUtil.isButtonA(keyCode)) {
			if (selectedGameId != -1) {
				host.showGameDetailById(selectedGameId, "hotGameScene");
			}
		} else {
			gameListView.handleKey(keyCode);
		}
	}

	@Override
	public final void onItemFocus(Actor actor, Object item) {
		((DetailItem) actor).setHighlighted(true);
		// The id is the item's data, which GameListPopulator sets from the game's sort order.
		selectedGameId = (Integer) item;
	}

	public final void loadFirstPageIfEmpty() {
		// Zero total pages means no page has been populated, so the first page is requested only
		// while the grid is empty.
		if (gameListView.getTotalPages() == 0) {
			requestPage(1);
			host.showLoading();
		}
	}
}
