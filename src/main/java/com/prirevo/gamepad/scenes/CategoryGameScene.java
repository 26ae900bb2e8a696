/*
 * Shows the games of one category in a paged grid. loadCategory resets state and requests page 1.
 * Each response arrives in a(Bundle), which posts a runnable that either adds the page's items or
 * just ends the grid's loading state. When the grid scrolls, onPageScroll requests the following
 * page until the last page is reached. The Integer data of the focused item is kept in
 * selectedIndex; button A or a click passes it to showGameDetailById.
 */
package com.prirevo.gamepad.scenes;

import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.prirevo.gamepad.application.GamePadAppCore;
import com.prirevo.gamepad.data.request.RequestFactory;
import com.prirevo.gamepad.gamedetail.CategoryTabBar;
import com.prirevo.gamepad.ui.item.DetailItem;
import com.prirevo.gamepad.scenes.ui.layout.ItemClickListener;
import com.prirevo.gamepad.scenes.ui.layout.ItemFocusListener;
import com.prirevo.gamepad.scenes.ui.layout.PageChangeListener;
import com.prirevo.gamepad.scenes.ui.layout.PageInfo;
import com.prirevo.gamepad.ui.layout.WrapLayout;
import com.prirevo.gamepad.layout.KeyCodeUtil;
import com.prirevo.gamepad.layout.ScreenScale;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.Request;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.d;

import java.util.ArrayList;

public final class CategoryGameScene extends BaseScreen implements
		PageChangeListener, ItemFocusListener, ItemClickListener,
		d {

	WrapLayout gameGrid;
	/**
	 * Kept so that later page requests use the same category.
	 */
	private int categoryId;
	/**
	 * -1 means no item is focused; it is reset for each new category.
	 */
	private int selectedIndex = -1;

	public CategoryGameScene(SceneManager sceneManager, Viewport viewport) {
		super(sceneManager,viewport);
		gameGrid = new WrapLayout(sceneManager.getScreenWidth(), sceneManager.getScreenHeight());
		gameGrid.setPosition(35,0);
		gameGrid.setItemClickListener(this);
		gameGrid.setItemFocusListener(this);
		gameGrid.setPageChangeListener(this);
		addActor(gameGrid);
		
		// background
		Image background = CategoryTabBar.createBackground();
		background.setPosition(0, ScreenScale.scaleDimension(650));
		addActor(background);
	}

	public void loadCategory(int categoryId, String titleStr) {
		// A category id of -1 is ignored and the previous grid content stays.
		if(categoryId==-1){
			return;
		}
		gameGrid.clear();
		selectedIndex = -1;
		this.categoryId = categoryId;
		setTitle(titleStr);
		// The response hides the loading indicator that is shown right after the request is sent.
		requestGames(1);
		sceneManager.showLoading();
	}

	private void requestGames(int page){
		// Each request carries the category, the page number and a pageNum of 16.
		Request request = RequestFactory.createRequest(5);
		request.a("categoryId", categoryId);
		request.a("page", page);
		request.a("pageNum", 16);
		// Send single request to get item list 
		GamePadAppCore.getInstance().getDataStore().a(request, this);
	}
	
	@Override
	public void a(final Bundle resultData) {
		sceneManager.hideLoading();
		// A null bundle, or a bundle without a games list, shows a toast and only ends the grid's
		// loading state.
		if (resultData != null) {
			final ArrayList games = (ArrayList) resultData.getSerializable("games");
			// The tpage and page values become the grid's page counters in GameListBuildRunnable.
			final int totalPages = resultData.getInt("tpage");
			final int currentPage = resultData.getInt("page");
			if (games != null) {
				Gdx.app.postRunnable(new GameListBuildRunnable(this,totalPages,currentPage,games));
			}else{
				sceneManager.showToast("找不到相关数据！");
				Gdx.app.postRunnable(new GameListEmptyRunnable(this));
			}
		} else {
			sceneManager.showToast("找不到相关数据！");
			Gdx.app.postRunnable(new GameListErrorRunnable(this));
		}
	}
	
	@Override
	public void E() {
		// The grid change is posted to the render thread, while the loading indicator is hidden at
		// once.
		Gdx.app.postRunnable(new GameListLoadedRunnable(this));
		sceneManager.hideLoading();
	}
	
	@Override
	public void onItemFocus(Actor actor, Object object) {
		DetailItem i = (DetailItem)actor;
		i.setFocused(true);
		// The object is the Integer that GameListBuildRunnable set from the game's sort order.
		selectedIndex = (Integer)object;
	}

	@Override
	public void onItemClick(Actor actor, Object object) {
		DetailItem i = (DetailItem)actor;
		i.setFocused(true);
		sceneManager.showGameDetailById((Integer)object,"subCatergoryListGameScene");
	}

	@Override
	public void onPageScroll(PageInfo info) {
		// For example, on page 2 of 3 page 3 is requested; on page 3 of 3 nothing is sent.
		if(info.getCurrentPage()<info.getTotalPages()){
			requestGames(info.getCurrentPage()+1);
		}
	}

	@Override
	public void onBackPressed() {
		SceneManager.playClickSound();
		// Back returns to the category overview.
		sceneManager.showCategoryGame();
	}
		
	@Override
	public boolean onKeyDown(int keycode) {
		if(KeyCodeUtil.isButtonB(keycode)){
			onBackPressed();
		}else if(KeyCodeUtil.isButtonA(keycode)){
			// A does nothing until an item has been focused.
			if(selectedIndex!=-1){
				sceneManager.showGameDetailById(selectedIndex,"subCatergoryListGameScene");
			}
		}else{
			gameGrid.handleKey(keycode);
		}
		return true;
	}
}
