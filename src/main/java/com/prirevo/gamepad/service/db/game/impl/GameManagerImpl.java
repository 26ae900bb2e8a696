/*
 * Combines three sources: installed packages from AppInfo, the install and blacklist rows in
 * GamepadDbManager, and the server's checkIsGame reply. addGame is the one place that inserts
 * rows. Every insert or delete clears the gamemanager cache, so the next getGames rebuilds the
 * array from the database through reloadGames. Background work (the first-run check, refreshes and
 * syncs) runs as task objects on the executor created in init, and release shuts that executor
 * down.
 */
package com.prirevo.gamepad.service.db.game.impl;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.prirevo.gamepad.service.cache.CacheManager;
import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.db.game.GameManager;
import com.prirevo.gamepad.service.db.game.model.GameModel;
import com.prirevo.gamepad.service.db.model.InstallItem;
import com.prirevo.gamepad.service.db.model.UserGameBlackList;
import com.prirevo.gamepad.service.db.model.UserGameItem;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventMessage;
import com.prirevo.gamepad.service.event.EventSubscriber;
import com.prirevo.gamepad.service.net.PadConfigApi;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.Logger;
import com.prirevo.gamepad.service.util.ReferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The core side of "my games": answers the my-game-list actions from the user_game_item rows and
 * keeps those rows in step with the games the server recognises among the installed apps. The
 * list is kept in the gamemanager cache under mygamelist. Tasks run one at a time on one thread.
 */
public final class GameManagerImpl implements GameManager, EventSubscriber {

	private static GameManagerImpl instance;

	/**
	 * These are the seven actions handleAction answers. getEventTypes returns null for events.
	 */
	private static final List actionTypes = Arrays.asList(ActionType.GET_MY_GAME_LIST,
			ActionType.IS_IN_MY_GAME_LIST, ActionType.ADD_MY_GAME, ActionType.DELETE_MY_GAME,
			ActionType.ADD_INSTALL_ITEM, ActionType.UPDATE_GAME_INFO, ActionType.SYNC_MY_GAME_LIST);

	Context context;

	/**
	 * The executor stays null until init, so init must come before refreshGames or
	 * SYNC_MY_GAME_LIST.
	 */
	private ExecutorService executor;

	public static synchronized GameManagerImpl getInstance() {
		if (instance == null) {
			instance = new GameManagerImpl();
		}
		return instance;
	}

	/**
	 * Registers the actions and, once per install, checks the installed apps against the server.
	 */
	@Override
	public void init(final Context context) {
		this.context = context;
		executor = Executors.newSingleThreadExecutor();
		EventDispatcher.getInstance().register(this);
		// The check runs only while check_local_games reads false. This method never writes that
		// flag.
		if (!ReferenceStore.getInstance(context).getBoolean2("check_local_games")) {
			executor.execute(new CheckLocalGamesTask(this));
		}
	}

	/**
	 * Lets a running task finish before the database goes away.
	 */
	@Override
	public void release() {
		EventDispatcher.getInstance().unregister(this);
		executor.shutdown();
		try {
			// Waits at most five seconds. A task still running after that is not interrupted, and
			// release returns anyway.
			executor.awaitTermination(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Logger.getInstance().logThrowable(e);
		}
	}

	@Override
	public GameModel[] getGames() {
		// A miss happens on first use and after any addGame or DELETE_MY_GAME, since both clear
		// the whole gamemanager cache. The reload then runs on the caller's thread, not on the
		// executor.
		GameModel[] games = (GameModel[]) CacheManager.getInstance().getCache("gamemanager").get("mygamelist");
		if (games == null) {
			reloadGames();
			// reloadGames returns nothing and leaves the array in the cache, so the result is read
			// back from there.
			games = (GameModel[]) CacheManager.getInstance().getCache("gamemanager").get("mygamelist");
		}
		return games;
	}

	@Override
	public void refreshGames() {
		executor.execute(new ReloadGamesTask(this));
	}

	/**
	 * Adds an installed game whose version is at most gamePlayMaxVersion (0: any version).
	 */
	@Override
	public boolean updateGame(final String gamePlayPkg, final int gamePlayMaxVersion, final boolean isHardWareFilter) {
		PackageInfo pi = AppInfo.getPackageInfo2(gamePlayPkg);
		// Example: with gamePlayMaxVersion 120, version 121 is refused and 120 accepted. A maximum
		// of 0 or below accepts any version.
		if (pi == null || (gamePlayMaxVersion > 0 && pi.versionCode > gamePlayMaxVersion)) {
			return false;
		}
		// With isHardWareFilter true the row is stored with isUser false, otherwise with true.
		// False also comes back when the package already has a row.
		return addGame(pi, !isHardWareFilter);
	}

	@Override
	public boolean isInstalled(final String packageName) {
		return AppInfo.getPackageInfo2(packageName) != null;
	}

	/**
	 * Games installed through the hall (install rows marked done) join the list without asking the
	 * server.
	 */
	final void prepareLocalGameCheck() {
		// Rows added here get isUser false. addGame skips packages that already have a row, so
		// repeated checks add nothing twice, and packages with no PackageInfo are skipped.
		List<InstallItem> items = GamepadDbManager.getInstance().getCompletedInstallItems();
		if (items != null) {
			for (InstallItem item : items) {
				PackageInfo pi = AppInfo.getPackageInfo2(item.getPackageName());
				if (pi != null) {
					addGame(pi, false);
				}
			}
		}
	}

	/**
	 * Sends the installed apps to checkIsGame and returns the package names of those the server
	 * knows as games; empty when the request fails.
	 */
	final List getAllGamesFromServer() {
		List games = new ArrayList();
		try {
			JSONArray appInfos = new JSONArray();
			// Each installed user app becomes one object with packageName, versionCode and
			// versionName, so three apps give a three-element array in a single request.
			for (Object o : getAllInstalledGames()) {
				PackageInfo pi = (PackageInfo) o;
				appInfos.put(new JSONObject().put("packageName", pi.packageName)
						.put("versionCode", pi.versionCode).put("versionName", pi.versionName));
			}
			JSONObject json = PadConfigApi.checkIsGame(appInfos);
			// Only a result of 1 counts. Any other value or a null reply gives an empty list, and
			// when a malformed reply throws below, the names collected before the failure are
			// still returned.
			if (json != null && json.getInt("result") == 1) {
				JSONArray array = json.getJSONArray("games");
				for (int i = 0; i < array.length(); i++) {
					games.add(array.getJSONObject(i).getString("packageName"));
				}
			}
		} catch (Exception e) {
			Logger.getInstance().logThrowable(e);
		}
		return games;
	}

	/**
	 * Drops the games the user removed from the list.
	 */
	final List selectOnlineGames(final List allGames) {
		List games = new ArrayList();
		for (Object pkg : allGames) {
			// Makes one database lookup per package name.
			if (!GamepadDbManager.getInstance().isUserGameBlackListed((String) pkg)) {
				games.add(pkg);
			}
		}
		return games;
	}

	final List getAllInstalledGames() {
		return AppInfo.getInstalledUserApps();
	}

	/**
	 * Adds each installed online game not in the list yet; returns how many were added.
	 */
	final int updateUserGames(final List onlineGames, final List installedGames) {
		// A package that already has a row makes addGame return false and is not counted. Example:
		// five installed apps, three of them online and one of those already listed, returns 2.
		int added = 0;
		for (Object o : installedGames) {
			PackageInfo pi = (PackageInfo) o;
			if (onlineGames.contains(pi.packageName) && addGame(pi, false)) {
				added++;
			}
		}
		return added;
	}

	final void processFlag(final int flag) {
		// Only a positive flag rebuilds the cached list. Zero or a negative value leaves it
		// unchanged.
		if (flag > 0) {
			reloadGames();
		}
	}

	/**
	 * Builds one GameModel per user_game_item row: the description is the app name, the number is
	 * the GID, and enabled is the isUser flag. A null row list caches an empty array, not null.
	 */
	final void reloadGames() {
		List<UserGameItem> items = GamepadDbManager.getInstance().getAllUserGameItems();
		List<GameModel> games = new ArrayList<GameModel>();
		if (items != null) {
			for (UserGameItem item : items) {
				GameModel game = new GameModel(item.getPackageName());
				game.setDescription(item.getAppName());
				game.setNumber(item.getGID());
				game.setEnabled(item.isUser());
				games.add(game);
			}
		}
		CacheManager.getInstance().getCache("gamemanager").put("mygamelist", games.toArray(new GameModel[games.size()]));
	}

	final void onSyncFinished() {
		// Only rebuilds the cached list from the database.
		reloadGames();
	}

	private boolean addGame(final PackageInfo pi, final boolean isUser) {
		// A package that has a row is never inserted again, so the first insert fixes isUser. A
		// later ADD_MY_GAME on an auto-added game returns false and leaves isUser false.
		if (GamepadDbManager.getInstance().getUserGameItem(pi.packageName) != null) {
			return false;
		}
		UserGameItem item = new UserGameItem();
		item.setPackageName(pi.packageName);
		item.setVersionCode(pi.versionCode);
		item.setVersionName(pi.versionName);
		item.setAppName(AppInfo.getAppLabel(pi.packageName));
		item.setIsUser(isUser);
		// The GID comes from the package's install row when one exists. Otherwise the item keeps
		// UserGameItem's default.
		InstallItem install = GamepadDbManager.getInstance().getInstallItem(pi.packageName);
		if (install != null) {
			item.setGID(install.getGId());
		}
		GamepadDbManager.getInstance().addUserGameItem(item);
		// Clears every entry in the gamemanager cache, not only mygamelist, so the next getGames
		// reloads from the database.
		CacheManager.getInstance().getCache("gamemanager").clear();
		return true;
	}

	@Override
	public List getEventTypes() {
		return null;
	}

	@Override
	public List getActionTypes() {
		return actionTypes;
	}

	@Override
	public void onMessage(EventMessage message) {
	}

	@Override
	public Object handleAction(ActionType type, Object... args) {
		if (type == ActionType.GET_MY_GAME_LIST) {
			return getGames();
		} else if (type == ActionType.IS_IN_MY_GAME_LIST) {
			// args[0] is turned into the package name with toString, so a null first argument
			// throws NullPointerException.
			return Boolean.valueOf(GamepadDbManager.getInstance().getUserGameItem(args[0].toString()) != null);
		} else if (type == ActionType.ADD_MY_GAME) {
			String pkg = args[0].toString();
			// The blacklist row is removed before the install check, so a package that is no
			// longer installed still leaves the blacklist, and the call returns false.
			GamepadDbManager.getInstance().removeUserGameBlackList(pkg);
			PackageInfo pi = AppInfo.getPackageInfo2(pkg);
			return Boolean.valueOf(pi != null && addGame(pi, true));
		} else if (type == ActionType.DELETE_MY_GAME) {
			String pkg = args[0].toString();
			// Game data is deleted and the package blacklisted, so selectOnlineGames filters it
			// out until ADD_MY_GAME removes the entry.
			GamepadDbManager.getInstance().deleteGameDataByPackage(pkg);
			UserGameBlackList item = new UserGameBlackList();
			item.setPackageName(pkg);
			GamepadDbManager.getInstance().addUserGameBlackList(item);
			CacheManager.getInstance().getCache("gamemanager").clear();
			return Boolean.TRUE;
		} else if (type == ActionType.ADD_INSTALL_ITEM) {
			// args[1] must be an Integer or the cast throws. The last value passed is always 0
			// here.
			GamepadDbManager.getInstance().saveInstallItem(args[0].toString(), ((Integer) args[1]).intValue(), 0);
			return Boolean.TRUE;
		} else if (type == ActionType.UPDATE_GAME_INFO) {
			// Arguments come in the RPC order: supportOriginal before supportMoga.
			GamepadDbManager.getInstance().saveGameInfo(args[0].toString(), (Integer) args[2], (Integer) args[1],
					(Integer) args[3], (Integer) args[4], (Integer) args[5], (Integer) args[6],
					args[7].toString(), (Integer) args[8], (Integer) args[9]);
			return Boolean.TRUE;
		} else if (type == ActionType.SYNC_MY_GAME_LIST) {
			// The sync is queued, and the branch falls through to return null at once without
			// waiting for it.
			executor.execute(new SyncGamesTask(this));
		}
		return null;
	}
}
