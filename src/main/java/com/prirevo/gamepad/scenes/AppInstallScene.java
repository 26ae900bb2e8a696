/*
 * Lists the device's installed apps in a grid so one can be added to the gamepad games list
 * through a slide menu. show() clears the grid, registers the scene as the UserAppManager callback
 * and starts syncApps; onAppsLoaded hides the loading indicator and posts AppListBuildRunnable,
 * which fills appList and the grid. Grid focus and click events record selectedActor and
 * selectedData. ResultActionRunnable later reads them when a menu option is picked. appAdded is
 * passed to showMyGame on leaving and then reset.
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
import com.prirevo.gamepad.gamedetail.CategoryTabBar;
import com.prirevo.gamepad.gamedetail.ItemSelectListener;
import com.prirevo.gamepad.gamedetail.SlideMenu;
import com.prirevo.gamepad.gamedetail.TextLabel;
import com.prirevo.gamepad.ui.item.DetailItem;
import com.prirevo.gamepad.scenes.ui.layout.ItemFocusListener;
import com.prirevo.gamepad.scenes.ui.layout.ItemClickListener;
import com.prirevo.gamepad.ui.layout.WrapLayout;
import com.prirevo.gamepad.layout.KeyCodeUtil;
import com.prirevo.gamepad.layout.ScreenScale;
import com.prirevo.gamepad.userapp.AppListCallback;
import com.prirevo.gamepad.userapp.UserAppManager;

import java.util.ArrayList;

public final class AppInstallScene extends BaseScreen implements AppListCallback, ItemClickListener, ItemFocusListener, ItemSelectListener{

	boolean appAdded = false;
	WrapLayout appGrid ;
	TextLabel titleLabel;
	SlideMenu actionMenu;
	private Group contentGroup = new Group();
	DetailItem selectedActor;
	Object selectedData;
	/**
	 * Holds AppInfoModel entries whose index field matches their position, so ResultActionRunnable
	 * can remove the chosen one by index.
	 */
	ArrayList appList;
	/**
	 * Set by onItemClick. While it is true, AppInstallTouchListener does not hide the menu, and
	 * the listener resets it to false after every touch.
	 */
	boolean dialogShowing = false;
	
	public AppInstallScene(SceneManager sceneManager, Viewport viewport) {
		super(sceneManager, viewport);
		// The grid is sized to the full screen reported by the scene manager.
		appGrid = new WrapLayout(sceneManager.getScreenWidth(),sceneManager.getScreenHeight());
		appGrid.setPosition(35,0);
		appGrid.setItemClickListener(this);
		appGrid.setItemFocusListener(this);
		contentGroup.addActor(appGrid);
		this.sceneManager = sceneManager;
		
		Image background = CategoryTabBar.createBackground();
		background.setX(0);
		background.setY(ScreenScale.scaleDimension(650));
		contentGroup.addActor(background);
		
		Texture textureBack = new Texture(Gdx.files.internal("back_arrow.png"));
		textureBack.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		Image returnBtn = new Image(textureBack);
		returnBtn.setSize(60,50);
		returnBtn.setPosition(0,ScreenScale.scaleDimension(655));
		contentGroup.addActor(returnBtn);
		
		titleLabel = TextLabel.create("已安装游戏", 40, -1);
		titleLabel.setPosition(60,ScreenScale.scaleDimension(655));
		contentGroup.addActor(titleLabel);
		
		ArrayList list = new ArrayList();
		list.add("添加");
		list.add("取消");
		actionMenu = new SlideMenu(list);
		actionMenu.setY(ScreenScale.scaleDimension(-10));
		contentGroup.addActor(actionMenu);
		actionMenu.setListener(this);
		// The menu starts hidden; it is shown by button A or by an item click.
		actionMenu.setVisible(false);
		
		addActor(contentGroup);
		
		// A scene-wide listener handles taps on the title and taps that should close the menu; the
		// back arrow has its own listener.
		addListener(new AppInstallTouchListener(this));
		returnBtn.addListener(new AppInstallCloseListener(this));
	}
	
	@Override
	public void onBackPressed(){
		// Clears the inherited searchActive flag before leaving.
		searchActive = false;
		SceneManager.playClickSound();
		sceneManager.showMyGame(appAdded);
		// Resetting after the call means the next visit starts with no pending add and no stale
		// selection.
		appAdded = false;
		selectedData = null;
		selectedActor = null;
	}
	
	@Override
	public boolean onKeyDown(int keycode) {
		// While the menu is open every key goes to it, so B does not leave the scene.
		if(actionMenu.isVisible()){
			actionMenu.onKey(keycode);
		}else{
			if(KeyCodeUtil.isButtonB(keycode)){
				onBackPressed();
			}else if(KeyCodeUtil.isButtonA(keycode)){
				// A opens the menu only when the grid has a focused item; otherwise the key is
				// ignored.
				if(appGrid.hasSelection()){
					SceneManager.playClickSound();
					actionMenu.show();
				}
			}else{
				appGrid.handleKey(keycode);
			}
		}
		// Every key is reported as handled.
		return true;
	}

	@Override
	public void onItemFocus(Actor actor, Object object) {
		// A null actor keeps the previous selection instead of clearing it.
		if(actor!=null){
			selectedActor = (DetailItem)actor;
			selectedData = object;
		}
		
	}
	
	@Override
	public void onItemClick(Actor actor, Object object) {
		// Only a click with both values null is ignored.
		if(actor==null && object==null){
			return;
		}
		selectedActor = (DetailItem)actor;
		dialogShowing = true;
		selectedData = object;
		// If the menu is already open, it is hidden and shown again 0.2 s later through
		// DelayedShowTask for the newly clicked item.
		if(actionMenu.isVisible()){
			actionMenu.hide();
			Timer.schedule(new DelayedShowTask(this), 0.2f);
		}else{
			actionMenu.show();
		}
	}

	public void show() {
		// The loading indicator stays up until onAppsLoaded hides it.
		sceneManager.showLoading();
		appGrid.clear();
		actionMenu.setVisible(false);
		UserAppManager.getInstance(sceneManager.getContext()).setCallback(this);
		UserAppManager.getInstance(sceneManager.getContext()).syncApps();
	}

	@Override
	public void onItemSelected(final int type) {
		// The choice is handled on the render thread; type 0 adds the app and any other value
		// closes the menu.
		Gdx.app.postRunnable(new ResultActionRunnable(this,type));
	}

	/**
	 * Rebuilds the grid from the given list without syncing apps again.
	 */
	void refreshApps(ArrayList games) {
		sceneManager.showLoading();
		appGrid.clear();
		actionMenu.setVisible(false);
		onAppsLoaded(games);
	}
	
	@Override
	public void onAppsLoaded(ArrayList apps) {
		sceneManager.hideLoading();
		// The grid is built in a posted runnable so actor changes happen on the libGDX render
		// thread.
		Gdx.app.postRunnable(new AppListBuildRunnable(this,apps));
	}
}
