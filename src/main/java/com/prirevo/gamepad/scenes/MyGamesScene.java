/*
 * Shows the user's games as a single-page grid with an add button, plus a slide menu of four
 * actions for the chosen game. refresh(true) clears the grid and starts LoadMyGamesTask, and
 * showGames turns an AppInfoModel list into grid items. Focus and clicks set selectedApp and
 * pendingOption, which decide what button A and the menu act on. Leaving clears inputEnabled until
 * the next refresh.
 */
package com.prirevo.gamepad.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.prirevo.gamepad.data.model.AppInfoModel;
import com.prirevo.gamepad.db.DatabaseManager;
import com.prirevo.gamepad.graphics.IconLoader;
import com.prirevo.gamepad.layout.KeyCodeUtil;
import com.prirevo.gamepad.layout.ScreenScale;
import com.prirevo.gamepad.gamedetail.CategoryTabBar;
import com.prirevo.gamepad.gamedetail.ItemSelectListener;
import com.prirevo.gamepad.gamedetail.SlideMenu;
import com.prirevo.gamepad.gamedetail.TextLabel;
import com.prirevo.gamepad.ui.item.DetailPage;
import com.prirevo.gamepad.scenes.ui.layout.GridItem;
import com.prirevo.gamepad.scenes.ui.layout.ItemClickListener;
import com.prirevo.gamepad.scenes.ui.layout.ItemFocusListener;
import com.prirevo.gamepad.ui.layout.WrapLayout;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.util.AppInfo;

import java.util.ArrayList;
import java.util.List;

public final class MyGamesScene extends BaseScreen implements ItemClickListener, ItemFocusListener, ItemSelectListener {
	/**
	 * Set by onItemClick when a game is clicked.
	 */
	boolean selecting = false;
	/** Off while the scene is left; refresh turns it back on. */
	boolean inputEnabled;
	/**
	 * The game that menu actions apply to, from the last focus or click on a game; menu choices do
	 * nothing while it is null.
	 */
	AppInfoModel selectedApp = null;
	TextLabel titleLabel;
	SlideMenu menu;
	WrapLayout gameListView;

	private Group contentGroup = new Group();
	
	/**
	 * -1 after a reload, 0 when a game has focus, 1 when the focused item carries no app; it
	 * selects what button A does.
	 */
	private int pendingOption = -1;

	// Builds grid items for the installed games that have an icon
	void showGames(List games) {
		List items = new ArrayList<>();
		for (int i = 0; i < games.size(); i++) {
			String name = ((AppInfoModel) games.get(i)).getAppName();
			Texture texture = IconLoader.loadIcon(((AppInfoModel) games.get(i)).getPackageName(), ((AppInfoModel) games.get(i)).getIconPath());
			// A game whose icon fails to load is left out, so the grid can hold fewer items than
			// the list.
			if (texture != null) {
				DetailPage icon = new DetailPage(texture);
				GridItem item = new GridItem(icon, name);
				// Storing the AppInfoModel as item data lets the focus and click callbacks cast it
				// back.
				item.setData(games.get(i));
				items.add(item);
			}
		}
		gameListView.setCurrentPage(1);
		gameListView.setTotalPages(1);
		gameListView.setItems(items);
		gameListView.finishLoading();
	}

	public MyGamesScene(SceneManager host, Viewport viewport) {
		super(host, viewport);

		contentGroup = new Group();
		
		gameListView = new WrapLayout(this.sceneManager.getScreenWidth(), this.sceneManager.getScreenHeight());
		gameListView.setPosition(35.0F, 0.0F);
		gameListView.setItemClickListener((ItemClickListener) this);
		gameListView.setItemFocusListener((ItemFocusListener) this);
		gameListView.enableAddButton();
		contentGroup.addActor(gameListView);

		this.sceneManager = host;

		Image bgImg = CategoryTabBar.createBackground();
		bgImg.setPosition(0.0F, ScreenScale.scaleDimension(650.0F));
		contentGroup.addActor(bgImg);

		Texture backIcon = new Texture(Gdx.files.internal("back_arrow.png"));
		backIcon.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		Image backArrow = new Image(backIcon);
		backArrow.setSize(60.0F, 50.0F);
		backArrow.setPosition(0.0F, ScreenScale.scaleDimension(655.0F));
		contentGroup.addActor(backArrow);

		titleLabel = TextLabel.create("我的手柄游戏", 40, -1);
		titleLabel.setPosition(60.0F, ScreenScale.scaleDimension(655.0F));
		contentGroup.addActor(titleLabel);

		ArrayList menus = new ArrayList();
		menus.add("打开");
		menus.add("详情");
		menus.add("移除");
		menus.add("卸载");

		menu = new SlideMenu(menus);
		menu.setY(ScreenScale.scaleDimension(-10.0F));
		contentGroup.addActor(menu);
		menu.setListener(this);
		// The menu starts hidden and is shown by button A or by a click on a game.
		menu.setVisible(false);

		addActor(contentGroup);

		addListener(new MyGamesTouchListener(this));
		backArrow.addListener(new MyGamesBackListener(this));
	}

	@Override
	public final boolean onKeyDown(int keyCode) {
		// While the menu is open every key goes to it, so the grid gets no keys.
		if (menu.isVisible()) {
			menu.onKey(keyCode);
		} else if (KeyCodeUtil.isButtonA(keyCode)) {
			// With a game focused, A opens the menu only if the grid has a selection; with the
			// no-app item focused, A posts ShowUserGameRunnable.
			if (pendingOption == 0) {
				if (gameListView.hasSelection()) {
					SceneManager.playClickSound();
					menu.show();
				}
			} else if (pendingOption == 1) {
				Gdx.app.postRunnable(new ShowUserGameRunnable(this));
				pendingOption = 1;
			}
		} else if (KeyCodeUtil.isButtonB(keyCode) && !menu.isVisible()) {
			gameListView.clearSelection();
			onBackPressed();
		} else {
			menu.hide();
			gameListView.handleKey(keyCode);
		}

		return true;
	}

	@Override
	public final void onBackPressed() {
		inputEnabled = false;
		sceneManager.showHall();
		sceneManager.hideHallScene();
	}

	@Override
	public final void onItemClick(Actor actor, Object app) {
		if (actor != null) {
			selecting = true;
			selectedApp = (AppInfoModel) app;
			// A click while the menu is open hides it and schedules MenuHideTask 0.2 seconds later
			// instead of showing it.
			if (menu.isVisible()) {
				menu.hide();
				Timer.schedule(new MenuHideTask(this), 0.2F);
			} else {
				menu.show();
			}
		} else {
			sceneManager.showUserGame();
		}
	}

	public final void refresh(boolean reload) {
		inputEnabled = true;
		// Without reload only input comes back and the grid is kept; with it, focus state, grid
		// and menu are reset before the load task starts.
		if (reload) {
			pendingOption = -1;
			gameListView.clearItems();
			sceneManager.showLoading();
			menu.setVisible(false);
			new LoadMyGamesTask(this, (byte) 0).execute(new Void[0]);
		}
	}

	@Override
	public final void onItemSelected(int selectedIndex) {
		if (selectedApp != null) {
			// Indexes 0 to 3 follow the order in which the menu entries were added in the
			// constructor.
			if (selectedIndex == 0) {
				// Opening launches the package and saves a play record with its game id.
				sceneManager.callActivityWithString(selectedApp.getPackageName());
				DatabaseManager.getInstance().savePlayRecord(selectedApp.getPackageName(), selectedApp.getGID());
				sceneManager.switchApp(selectedApp.getPackageName());
			} else if (selectedIndex == 1) {
				String packageName = selectedApp.getPackageName();
				// The detail scene receives the package name along with the MD5 of its signature.
				String signatureMd5 = AppInfo.getSignatureMd5(packageName);
				sceneManager.showGameDetail(packageName, signatureMd5, "myGameScene");
			} else if (selectedIndex == 2) {
				// Removal is dispatched as an action, then the grid is cleared and refilled
				// through LoadMyGamesRunnable.
				EventDispatcher.getInstance().invokeAction(ActionType.DELETE_MY_GAME, selectedApp.getPackageName());
				sceneManager.showLoading();
				gameListView.clearItems();
				sceneManager.runOnUiThread(new LoadMyGamesRunnable(this));
			} else if (selectedIndex == 3) {
				// Uninstall is handed to UninstallRunnable, and the grid is not cleared here.
				sceneManager.runOnUiThread(new UninstallRunnable(this));
			}
		}
	}

	@Override
	public final void onItemFocus(Actor actor, Object app) {
		if (app != null) {
			selectedApp = (AppInfoModel) app;
			pendingOption = 0;
		} else {
			pendingOption = 1;
		}
	}

	/** Every touch ends the selection that a click on a game started. */
	final void onSceneTouched() {
		selecting = false;
	}

	/**
	 * Shows loading and clears the grid, then ReloadMyGamesRunnable runs on the UI thread.
	 */
	public final void exitMyGames() {
		// Unlike a removal, no action is dispatched before the reload.
		sceneManager.showLoading();
		gameListView.clearItems();
		sceneManager.runOnUiThread(new ReloadMyGamesRunnable(this));
	}

}
