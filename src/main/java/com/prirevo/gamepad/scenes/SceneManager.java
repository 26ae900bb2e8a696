/*
 * Owns every screen of the gamepad UI and decides which one is current, receives input and is
 * drawn each frame. Each show method lazily creates its scene, routes libGDX input to it, makes it
 * currentScene, sets the hall flag, and posts a visit event naming the scene to the Android UI
 * thread. Calls reaching the Android side, such as toasts, loading and activity actions, run
 * through the MainActivity held as context, while postBack runs on the libGDX render thread.
 * Forwarding methods pass item updates to the game detail scene when it exists.
 */
package com.prirevo.gamepad.scenes;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.prirevo.gamepad.MainActivity;

public final class SceneManager {

	private boolean inHallScene;
	/**
	 * Scene that is acted on, drawn and sent Back by SceneRefreshRunnable; set by showHall in the
	 * constructor, so it is non-null afterwards.
	 */
	BaseScreen currentScene;
	/**
	 * Built once in the constructor and kept for the manager's lifetime.
	 */
	private HomeScreen hallInputHandler;
	private CategoryGameScene subCategoryScene;
	/**
	 * Shared by the recommend, newest, hot and category list screens, each showing a different
	 * page; showHall disposes it.
	 */
	private PagerScene gameListScene;
	private GameDetailScene gameDetailScene;
	private SearchScene searchGameScene;
	private SearchResultScene searchResultScene;
	private MyGamesScene myGameScene;
	private AppInstallScene userGameScene;
	private DownloadSettingsScene downloadSettingsScene;
	private AboutScene aboutScene;
	private int screenWidth;
	private int screenHeight;
	private Viewport viewport;
	private BackgroundStage stage;
	/**
	 * Must be a MainActivity: several methods and runnables cast it.
	 */
	Context context;
	/**
	 * Stored by setPendingTitle and setPendingPath and read only when showAbout fills the about
	 * scene.
	 */
	private String pendingTitle;
	private String pendingPath;
	private static Sound clickSound = null;
	/**
	 * Static, so shared by every SceneManager; while true, playClickSound does nothing.
	 */
	private static boolean initializing = true;

	public SceneManager(Camera camera, Context context, int width, int height) {
		this.screenWidth = width;
		this.screenHeight = height;
		this.context = context;
		viewport = new AspectViewport(context, width, height);
		viewport.setCamera(camera);
		// Clicks triggered while the background and home screen are being built stay silent.
		SceneManager.initializing = true;
		stage = new BackgroundStage(viewport);
		hallInputHandler = new HomeScreen(this, viewport);
		SceneManager.initializing = false;
		// Makes the hall current so updateScene has a scene from its first frame.
		showHall();
	}

	/**
	 * Silent during construction; afterwards it relies on setClickSound having supplied a sound.
	 */
	public static void playClickSound() {
		if (!initializing) {
			clickSound.play();
		}
	}

	public final Context getContext() {
		return context;
	}
	
	/**
	 * Runs once per frame. The current scene is updated with the frame's delta time, then
	 * stage.draw() runs, then the current scene is rendered; keep this order.
	 */
	public final void updateScene() {
		currentScene.act(Gdx.graphics.getDeltaTime());
		stage.draw();
		currentScene.draw();
	}

	public final void showHall() {
		if (gameListScene != null) {
			// Disposed and dropped so the next list screen is built fresh.
			gameListScene.dispose();
			gameListScene = null;
		}
		Gdx.input.setInputProcessor(hallInputHandler);
		currentScene = hallInputHandler;
		inHallScene = true;
		switchScene("hallScene");
	}

	/**
	 * Only reports the visit; callers have already switched input and the current scene before
	 * calling.
	 */
	private void switchScene(String sceneName) {
		runOnUiThread(new SceneVisitRunnable(this, sceneName));
	}

	public final void showSearchGame() {
		if (searchGameScene == null) {
			searchGameScene = new SearchScene(this, viewport);
		}
		Gdx.input.setInputProcessor(searchGameScene);
		currentScene = searchGameScene;
		// The search scene is refreshed on every visit.
		searchGameScene.refresh();
		inHallScene = false;
		switchScene("searchGameScene");
	}

	public final void showGameDetail(String name, String packageName, String type) {
		if (gameDetailScene == null) {
			gameDetailScene = new GameDetailScene(this, viewport);
		}
		Gdx.input.setInputProcessor(gameDetailScene);
		currentScene = gameDetailScene;
		// The package detail is loaded before the source name is set; showGameDetailById sets the
		// source name first, then loads by id.
		gameDetailScene.loadPackageDetail(name, packageName);
		gameDetailScene.setSourceName(type);
		inHallScene = false;
		switchScene("gameDetailScene");
	}

	public final void showGameDetailById(int id, String type) {
		if (gameDetailScene == null) {
			gameDetailScene = new GameDetailScene(this, viewport);
		}
		Gdx.input.setInputProcessor(gameDetailScene);
		currentScene = gameDetailScene;
		gameDetailScene.setSourceName(type);
		gameDetailScene.loadGameDetail(id);
		inHallScene = false;
		switchScene("gameDetailScene");
	}

	public final void showNewestGame() {
		if (gameListScene == null) {
			gameListScene = new PagerScene(this, viewport);
		}
		Gdx.input.setInputProcessor(gameListScene);
		currentScene = gameListScene;
		inHallScene = false;
		// All four list screens reuse one PagerScene and differ only in the page shown: first for
		// recommend, second for newest, third for hot, fourth for category.
		gameListScene.showSecondPage();
		switchScene("newestGameScene");
	}

	public final void showRecommendGame() {
		if (gameListScene == null) {
			gameListScene = new PagerScene(this, viewport);
		}
		Gdx.input.setInputProcessor(gameListScene);
		currentScene = gameListScene;
		inHallScene = false;
		gameListScene.showFirstPage();
		switchScene("recommendGameScene");
	}

	public final void showCategoryGame() {
		if (gameListScene == null) {
			gameListScene = new PagerScene(this, viewport);
		}
		Gdx.input.setInputProcessor(gameListScene);
		currentScene = gameListScene;
		inHallScene = false;
		gameListScene.showFourthPage();
		switchScene("categoryGameScene");
	}

	public final void showHotGame() {
		if (gameListScene == null) {
			gameListScene = new PagerScene(this, viewport);
		}
		Gdx.input.setInputProcessor(gameListScene);
		currentScene = gameListScene;
		inHallScene = false;
		gameListScene.showThirdPage();
		switchScene("hotGameScene");
	}

	public final void showSearchResult(String searchString) {
		if (searchResultScene == null) {
			searchResultScene = new SearchResultScene(this, viewport);
		}
		Gdx.input.setInputProcessor(searchResultScene);
		currentScene = searchResultScene;
		// A null or empty string leaves the previous results in place.
		if (searchString != null && !searchString.equals("")) {
			searchResultScene.search(searchString);
		}
		inHallScene = false;
		switchScene("searchResultGameScene");
	}

	public final void showMyGame(boolean isActived) {
		if (myGameScene == null) {
			myGameScene = new MyGamesScene(this, viewport);
		}
		Gdx.input.setInputProcessor(myGameScene);
		currentScene = myGameScene;
		myGameScene.refresh(isActived);
		inHallScene = false;
		switchScene("myGameScene");
	}

	public final void showUserGame() {
		if (userGameScene == null) {
			userGameScene = new AppInstallScene(this, viewport);
		}
		Gdx.input.setInputProcessor(userGameScene);
		currentScene = userGameScene;
		userGameScene.show();
		inHallScene = false;
		switchScene("userGameScene");
	}

	public final void showAbout() {
		if (aboutScene == null) {
			aboutScene = new AboutScene(this, viewport);
		}
		// Uses whatever pendingTitle and pendingPath hold now, null if their setters were never
		// called.
		aboutScene.setVersionInfo(pendingTitle, pendingPath);
		Gdx.input.setInputProcessor(aboutScene);
		currentScene = aboutScene;
		inHallScene = false;
		switchScene("aboutScene");
	}

	public final void showSubCategory(int id, String title) {
		if (subCategoryScene == null) {
			subCategoryScene = new CategoryGameScene(this, viewport);
		}
		// The category is loaded before input is routed to the scene.
		subCategoryScene.loadCategory(id, title);
		Gdx.input.setInputProcessor(subCategoryScene);
		currentScene = subCategoryScene;
		inHallScene = false;
		switchScene("subCatergoryListGameScene");
	}

	public final boolean isInHall() {
		return inHallScene;
	}

	public final void postBack() {
		// Runs on the render thread and acts on the scene current when it runs, not the one
		// current when posted.
		Gdx.app.postRunnable(new SceneRefreshRunnable(this));
	}

	public final void setSearchKeyword(String keyword) {
		// Ignored until a game detail scene has been created.
		if (gameDetailScene != null) {
			gameDetailScene.setGameTitle(keyword);
		}
	}

	/**
	 * The context must be a MainActivity; runnables passed here run on its UI thread.
	 */
	public final void runOnUiThread(Runnable r) {
		((MainActivity) context).runOnUiThread(r);
	}

	private void postActivityDelayed(Runnable r, long delay) {
		((MainActivity) context).postDelayed(r, delay);
	}

	public final void showLoading() {
		// Queued with a delay of 10, while hideLoading passes 400.
		postActivityDelayed(new ActivityOpenRunnable(this), 10);
	}

	public final void hideLoading() {
		postActivityDelayed(new ActivityCloseRunnable(this), 400);
	}

	public final void hideHallInput() {
		if (hallInputHandler != null) {
			hallInputHandler.releaseSearch();
		}
	}

	public final void callActivityWithString(String json) {
		runOnUiThread(new ActivityStringRunnable(this, json));
	}

	public final void forwardGameItem(int itemId, String subtitle, int value) {
		// Updates are dropped unless the detail scene exists and reports isSearchActive;
		// setGameDetailItem skips the second check.
		if (gameDetailScene != null && gameDetailScene.isSearchActive()) {
			gameDetailScene.setItemInfo(itemId, subtitle, value);
		}
	}

	public final void forwardGameItemNoCount(int itemId, String subtitle) {
		if (gameDetailScene != null && gameDetailScene.isSearchActive()) {
			gameDetailScene.setItemText(itemId, subtitle);
		}
	}

	public final void showToast(String text) {
		runOnUiThread(new ToastRunnable2(this, text));
	}

	public final void updateGameDetailTitle(String packageName) {
		// My games is exited first only when that scene is on screen.
		if (myGameScene != null && currentScene == myGameScene) {
			myGameScene.exitMyGames();
		}
		if (gameDetailScene != null) {
			gameDetailScene.setDescription(packageName);
		}
	}

	public final void gameDetailRefresh() {
		if (gameDetailScene != null) {
			gameDetailScene.refreshDetail();
		}
	}

	public final void gameDetailReset() {
		if (gameDetailScene != null) {
			gameDetailScene.clearContent();
		}
	}

	public final void hideHallScene() {
		hallInputHandler.onActivated();
	}

	public final void forwardGameItemPair(int itemId, String subtitle, String checkStatus) {
		if (gameDetailScene != null && gameDetailScene.isSearchActive()) {
			gameDetailScene.setItemTwo(itemId, subtitle, checkStatus);
		}
	}

	public final void forwardGameItemState(int itemId, String text) {
		if (gameDetailScene != null && gameDetailScene.isSearchActive()) {
			gameDetailScene.setItemState(itemId, text);
		}
	}

	public final void setGameDetailItem(int itemId, String checkStatus) {
		if (gameDetailScene != null) {
			gameDetailScene.setItemIcon(itemId, checkStatus);
		}
	}

	public final void forwardGameItemCheck(int itemId, String checkStatus) {
		if (gameDetailScene != null && gameDetailScene.isSearchActive()) {
			gameDetailScene.setItemValue(itemId, checkStatus);
		}
	}

	public final int getScreenWidth() {
		return screenWidth;
	}

	public final int getScreenHeight() {
		return screenHeight;
	}

	public final String getGameDetailTitle() {
		if (gameDetailScene != null) {
			return gameDetailScene.getTitle();
		}
		// Empty string when no detail scene has been created yet.
		return "";
	}

	public final void switchApp(String text) {
		runOnUiThread(new AppSwitchRunnable(this, text));
	}

	public final void performActivityAction() {
		((MainActivity) context).performAction();
	}

	public final void forwardGameItemWithTitle(int itemId, String subtitle, int value, String message) {
		if (gameDetailScene != null && gameDetailScene.isSearchActive()) {
			gameDetailScene.setItemPair(itemId, subtitle, value, message);
		}
	}

	public final void forwardGameItemIndexed(int itemId, String subtitle, int value) {
		if (gameDetailScene != null && gameDetailScene.isSearchActive()) {
			gameDetailScene.setItemExtra(itemId, subtitle, value);
		}
	}

	public final void forwardGameItemByName(String packageName) {
		if (gameDetailScene != null && gameDetailScene.isSearchActive()) {
			gameDetailScene.onPackageRemoved(packageName);
		}
	}

	public final void showAppSwitch() {
		runOnUiThread(new ActivityRefreshRunnable(this));
	}

	public final boolean isActivityReady() {
		return ((MainActivity) context).isReady();
	}

	public static void setClickSound(Sound sound) {
		SceneManager.clickSound = sound;
	}

	public static Sound getClickSound() {
		return clickSound;
	}

	public final void showDownloadSettings() {
		if (downloadSettingsScene == null) {
			downloadSettingsScene = new DownloadSettingsScene(this, viewport);
		}
		// Refreshed before becoming current so its bars match the present volumes and path.
		downloadSettingsScene.refresh();
		Gdx.input.setInputProcessor(downloadSettingsScene);
		currentScene = downloadSettingsScene;
		inHallScene = false;
		switchScene("downloadSettingsScene");
	}

	public final void setPendingPath(String path) {
		pendingPath = path;
	}

	public final void setPendingTitle(String title) {
		pendingTitle = title;
	}
}
