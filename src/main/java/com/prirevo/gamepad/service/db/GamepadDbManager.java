/*
 * Wraps an ORMLite helper in a process-wide singleton that reads and writes tables of game info,
 * per-game controller configs, shared configs and likes, user games, a blacklist and install
 * records, and it saves three of these tables to Java-serialized cache files and loads them back.
 * Callers must call init before getInstance returns anything; release drops the helper and the
 * singleton so that a later init builds a fresh one. Most writes look a row up by package name or
 * by a key combination and then create or update it, stamping lastUpdate with the current time.
 * GameConfigItem rows are soft deleted through the is_deleted column, and most of its readers keep
 * only rows with is_deleted 0. SQLExceptions are caught and printed inside each method, which then
 * returns null, false or 0, so for a single-row lookup a database error looks the same as no
 * match.
 */
package com.prirevo.gamepad.service.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.prirevo.gamepad.service.configmanager.ConfigType;
import com.prirevo.gamepad.service.db.model.GameConfigItem;
import com.prirevo.gamepad.service.db.model.GameInfo;
import com.prirevo.gamepad.service.db.model.GameUseConfig;
import com.prirevo.gamepad.service.db.model.InstallItem;
import com.prirevo.gamepad.service.db.model.ShareConfigItem;
import com.prirevo.gamepad.service.db.model.ShareConfigLikeItem;
import com.prirevo.gamepad.service.db.model.UseShareConfigItem;
import com.prirevo.gamepad.service.db.model.UserGameBlackList;
import com.prirevo.gamepad.service.db.model.UserGameItem;
import com.prirevo.gamepad.service.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class GamepadDbManager {
	
	/**
	 * Shared by every query below; it is null only after release, and it is not rechecked before
	 * use.
	 */
	private DatabaseHelper helper;
	private static GamepadDbManager instance;
	private String cacheDir;
	
	
	/**
	 * A new instance always starts with a null helper, so this branch runs and sets both fields.
	 */
	private GamepadDbManager(Context context, String cacheDir) {
		super();
		if (helper == null) {
			helper = OpenHelperManager.getHelper(context,
					DatabaseHelper.class);
			this.cacheDir = cacheDir;
		}
	}

	/**
	 * Only the first call builds the instance; later calls are ignored, including their context
	 * and cacheDir, until release clears the singleton.
	 */
	public static void init(Context context, String cacheDir) {
		if (instance == null) {
			instance = new GamepadDbManager(context, cacheDir);
		}
	}
	
	/**
	 * Returns null before init and after release.
	 */
	public static GamepadDbManager getInstance() {
		return instance;
	}

	/**
	 * Clearing the static instance lets the next init open a new helper instead of reusing the
	 * released one.
	 */
	public final void release() {
		if (helper != null) {
			OpenHelperManager.releaseHelper();
			helper = null;
		}
		instance = null;
	}
	
	/**
	 * Inserts without checking for an existing like, so repeated calls can store several rows for
	 * one scid; hasShareConfigLike only tests whether any exist.
	 */
	public final void addShareConfigLike(ShareConfigLikeItem item) {
		try {
			if (null != item) {
				item.setLastUpdate(System.currentTimeMillis());
				helper.getShareConfigLikeItemDao().create(item);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public final boolean hasShareConfigLike(String scid) {
		ShareConfigLikeItem item = null;
		try {
			QueryBuilder<ShareConfigLikeItem, Integer> queryBuilder = helper
					.getShareConfigLikeItemDao().queryBuilder();
			queryBuilder.where().eq("scid", scid);
			item = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item != null;
	}
	
	/**
	 * queryForFirst yields null when no row matches, which callers such as saveShareConfig treat
	 * as "create".
	 */
	public final ShareConfigItem getShareConfigByPackage(String packageName) {
		ShareConfigItem item = null;
		try {
			QueryBuilder<ShareConfigItem, Integer> queryBuilder = helper
					.getShareConfigDao().queryBuilder();
			queryBuilder.where().eq("package_name", packageName);
			item = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	@SuppressWarnings("unchecked")
	private List<UseShareConfigItem> getAllUseShareConfigs() {
		List<UseShareConfigItem> items = null;
		try {
			QueryBuilder<UseShareConfigItem, Integer> queryBuilder = helper
					.getUseShareConfigDao().queryBuilder();
			items = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return items;
	}
	
	public final GameInfo getGameInfo(String packageName) {
		GameInfo item = null;
		try {
			QueryBuilder<GameInfo, Integer> queryBuilder = helper
					.getGameInfoDao().queryBuilder();
			queryBuilder.where().eq("package_name", packageName);
			item = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	/**
	 * Returns an empty list when the table is empty and null only when the query throws.
	 */
	public final List<GameInfo> getAllGameInfos() {
		List<GameInfo> items = null;
		try {
			QueryBuilder<GameInfo, Integer> queryBuilder = helper
					.getGameInfoDao().queryBuilder();
			items = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return items;
	}
	
	/**
	 * Upsert keyed by package name. On update, the three nullable Integer arguments are applied
	 * only when non-null, so passing null keeps the stored value; the int arguments and
	 * editorWords are always overwritten.
	 */
	public final void saveGameInfo(String packageName,
								   Integer supportMoga, Integer supportOriginal,
								   Integer defaultConfigType,
								   int needVpn,
								   int stopNetWork,
								   int needGoogleFramework,
								   String editorWords,
								   int xpkinstall,
								   int language) {
		try {
			GameInfo item = getGameInfo(packageName);
			if (item == null) {
				item = new GameInfo();
				item.setPackageName(packageName);
				item.setSupportMoga(supportMoga);
				item.setSupportOriginal(supportOriginal);
				item.setLastUpdate(System.currentTimeMillis());
				item.setDefaultConfigType(defaultConfigType);
				item.setNeedVpn(needVpn);
				item.setStopNetWork(stopNetWork);
				item.setNeedGoogleFramework(needGoogleFramework);
				item.setEditorWords(editorWords);
				item.setXpkinstall(xpkinstall);
				item.setLanguage(language);
				helper.getGameInfoDao().create(item);
			} else {
				item.setLastUpdate(System.currentTimeMillis());
				if (supportMoga != null)
				   item.setSupportMoga(supportMoga);
				if (supportOriginal != null)
				   item.setSupportOriginal(supportOriginal);
				if (defaultConfigType != null)
				   item.setDefaultConfigType(defaultConfigType);
				item.setNeedVpn(needVpn);
				item.setStopNetWork(stopNetWork);
				item.setNeedGoogleFramework(needGoogleFramework);
				item.setEditorWords(editorWords);
				item.setXpkinstall(xpkinstall);
				item.setLanguage(language);
				helper.getGameInfoDao().update(item);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes the first row for the package with no filter on type or ranking; saveGameUseConfig
	 * relies on this to keep a single row per package.
	 */
	public final GameUseConfig getGameUseConfig(String packageName) {
		GameUseConfig item = null;
		try {
			QueryBuilder<GameUseConfig, Integer> queryBuilder = helper
					.getGameUseConfigDao().queryBuilder();
			queryBuilder.where().eq("package_name", packageName);
			item = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	@SuppressWarnings("unchecked")
	private List<GameUseConfig> getAllGameUseConfigs() {
		List<GameUseConfig> items = null;
		try {
			QueryBuilder<GameUseConfig, Integer> queryBuilder = helper
					.getGameUseConfigDao().queryBuilder();
			items = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return items;
	}
	
	/**
	 * All three columns must match, unlike getGameUseConfig, which matches only the package.
	 */
	private GameUseConfig findGameUseConfig(String packageName, 
										int configType,
										int configRanking) {
		GameUseConfig item = null;
		try {
			QueryBuilder<GameUseConfig, Integer> queryBuilder = helper
					.getGameUseConfigDao().queryBuilder();
			queryBuilder.where().eq("package_name", packageName).
								and().eq("config_type", configType).
								and().eq("config_ranking", configRanking);
			item = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	/**
	 * Does nothing when no row matches the package, type and ranking triple.
	 */
	public final void updateGameUseConfigTitle(String packageName, 
											int configType,
											int configRanking,
											String configTitle) {
		try {
			GameUseConfig item = findGameUseConfig(packageName, configType, configRanking);
			if (item != null) {
				item.setLastUpdate(System.currentTimeMillis());
				item.setConfigTitle(configTitle);
				helper.getGameUseConfigDao().update(item);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Because lookup is by package only, a second call for the same package overwrites the
	 * existing row's id, version, ranking, title and type instead of adding a row.
	 * ConfigType.toCode turns the enum into the stored int.
	 */
	public final void saveGameUseConfig(String packageName,
										String configId,
										int configVersion, 
										int configRanking,
										ConfigType configType,
										String configTitle) {
		try {
			GameUseConfig item = getGameUseConfig(packageName);
			if (item == null) {
				item = new GameUseConfig();
				item.setConfigType(ConfigType.toCode(configType));
				item.setPackageName(packageName);
				item.setLastUpdate(System.currentTimeMillis());
				item.setConfigId(configId);
				item.setConfigVersion(configVersion);
				item.setConfigRanking(configRanking);
				item.setConfigTitle(configTitle);
				helper.getGameUseConfigDao().create(item);
			} else {
				item.setConfigId(configId);
				item.setConfigVersion(configVersion);
				item.setConfigRanking(configRanking);
				item.setConfigTitle(configTitle);
				item.setLastUpdate(System.currentTimeMillis());
				item.setConfigType(ConfigType.toCode(configType));
				helper.getGameUseConfigDao().update(item);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Soft delete: the row stays in the table with is_deleted set to 1, so getGameConfigItems and
	 * similar readers stop returning it. Returns true only when the update touches exactly one
	 * row; a missing or already-deleted row returns false, because findGameConfigItemById skips
	 * deleted rows.
	 */
	public final boolean markGameConfigItemDeleted(String packageName, String configId, int configRanking) {
		GameConfigItem gameConfigItem = findGameConfigItemById(packageName, configId, configRanking);
		if (gameConfigItem != null) {
			gameConfigItem.setIsDeleted(1);
			try {
				return helper.getGameConfigItemDao().update(gameConfigItem) == 1;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public final List<GameConfigItem> getGameConfigItems(String packageName,
														 int configType) {
		List<GameConfigItem> items = null;
		try {
			QueryBuilder<GameConfigItem, Integer> queryBuilder = helper
					.getGameConfigItemDao().queryBuilder();
			queryBuilder.where().eq("package_name", packageName)
						.and()
						.eq("config_type", configType)
						.and()
						.eq("is_deleted", 0);
			// Ascending ranking, so list position follows config_ranking.
			queryBuilder.orderBy("config_ranking", true);
			items = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return items;
	}
	
	/**
	 * Hard delete of the package's matching rows, including rows flagged deleted.
	 */
	public final void deleteGameConfigItemsByRanking(String packageName, int configRanking,int configType) {
		try {
			DeleteBuilder<GameConfigItem, Integer> deleteBuilder = helper
					.getGameConfigItemDao().deleteBuilder();
			deleteBuilder.where().eq("package_name", packageName).and().eq("config_type", configType)
								 .and()
								 .eq("config_ranking", configRanking);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Matches config_id alone, so rows with this id are removed across every package, whether or
	 * not they are flagged deleted.
	 */
	public final void deleteGameConfigItemsById(String configId) {
		try {
			DeleteBuilder<GameConfigItem, Integer> deleteBuilder = helper
					.getGameConfigItemDao().deleteBuilder();
			deleteBuilder.where().eq("config_id", configId);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public final List<GameConfigItem> getActiveGameConfigItems() {
		List<GameConfigItem> items = null;
		try {
			QueryBuilder<GameConfigItem, Integer> queryBuilder = helper
					.getGameConfigItemDao().queryBuilder();
			// Excludes rows whose config_id is the string "0"; getCustomScreenConfigItems selects
			// exactly those rows. Sorted by package name in descending order.
			queryBuilder.where().ne("config_id", "0")
								 .and()
								 .eq("is_deleted", 0);
			queryBuilder.orderBy("package_name", false);
			items = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return items;
	}
	
	@SuppressWarnings("unchecked")
	private List<GameConfigItem> getAllActiveGameConfigItems() {
		List<GameConfigItem> items = null;
		try {
			QueryBuilder<GameConfigItem, Integer> queryBuilder = helper
					.getGameConfigItemDao().queryBuilder();
			queryBuilder.where().eq("is_deleted", 0);
			queryBuilder.orderBy("package_name", false);
			items = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return items;
	}
	
	/**
	 * The query does not filter on is_deleted, so rankings held by soft-deleted rows are never
	 * handed out again. Example: existing rankings 0, 1 and 3 (3 soft-deleted) sort descending,
	 * the first is 3, and the result is 4. With no rows, or when the query throws, the result is
	 * 0.
	 */
	public final int getNextConfigRanking(String packageName, int configType) {
		int maxRankingNO = 0;
		QueryBuilder<GameConfigItem, Integer> queryBuilder;
		queryBuilder = helper.getGameConfigItemDao().queryBuilder();
		try {
			queryBuilder.where().eq("package_name", packageName).and().eq("config_type", configType);
			queryBuilder.orderBy("config_ranking", false);
			List<GameConfigItem> items = queryBuilder.query();
			if (items != null && items.size() != 0) {
				maxRankingNO = items.get(0).getConfigRanking() + 1;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return maxRankingNO;
	}

	/**
	 * Soft-deleted rows only, again leaving out config_id "0".
	 */
	public final List<GameConfigItem> getDeletedGameConfigItems() {
		List<GameConfigItem> items = null;
		try {
			QueryBuilder<GameConfigItem, Integer> queryBuilder = helper
					.getGameConfigItemDao().queryBuilder();
			queryBuilder.where().ne("config_id", "0")
								 .and()
								 .eq("is_deleted", 1);
			queryBuilder.orderBy("package_name", false);
			items = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return items;
	}

	public final List<GameConfigItem> getCustomScreenConfigItems() {
		List<GameConfigItem> items = null;
		try {
			QueryBuilder<GameConfigItem, Integer> queryBuilder = helper
					.getGameConfigItemDao().queryBuilder();
			// Rows with config_id "0" and the SCREEN_CUSTOM type, in database order because no
			// orderBy is set.
			queryBuilder.where().eq("config_id", "0")
								.and()
								.eq("config_type", ConfigType.SCREEN_CUSTOM.getCode())
								.and()
								.eq("is_deleted", 0);
			items = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return items;
	}

	public final List<GameConfigItem> getDefaultTypeConfigItems() {
		List<GameConfigItem> items = null;
		try {
			QueryBuilder<GameConfigItem, Integer> queryBuilder = helper
					.getGameConfigItemDao().queryBuilder();
			// Type code 0 across all packages, non-deleted, excluding config_id "0".
			queryBuilder.where().ne("config_id", "0")
								.and()
								.eq("config_type", 0)
								.and()
								.eq("is_deleted", 0);
			queryBuilder.orderBy("package_name", false);
			items = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return items;
	}
	
	/**
	 * Same filter as getGameConfigItems but without ordering, so ranking order is not guaranteed.
	 */
	public final List<GameConfigItem> getActiveGameConfigItemsByType(String packageName, 
																 int configType) {
		List<GameConfigItem> items = null;
		try {
			QueryBuilder<GameConfigItem, Integer> queryBuilder = helper
					.getGameConfigItemDao().queryBuilder();
			queryBuilder.where().eq("package_name", packageName)
								 .and()
								 .eq("config_type", configType)
								 .and()
								 .eq("is_deleted", 0);

			items = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return items;
	}
	
	public final void saveGameConfigItem(String packageName,
										 String appName,									
										 String lookupConfigId,
										 String configId,
										 int configRanking,
										 int configVersion,
										 int configType,
										 String configTitle) {
		// Fills the extra fields with "", 0, 0 and a null snapshot; on the update path the null
		// snapshot keeps the stored one, while fromUser, updateTime and avatarId are overwritten
		// with these blanks.
		saveGameConfigItemFull(packageName,
				               "", 0, 0,
				               appName, lookupConfigId, configId, configRanking,
				               configVersion, configType, configTitle, null);
	}
	
	public final void updateConfigItemTitle(String packageName,
			                            int configType,
			                            int configRanking,
			                            String configTitle) {
		// findGameConfigItem ignores soft-deleted rows, so a deleted item's title is left
		// unchanged.
		GameConfigItem item = findGameConfigItem(packageName, configType, configRanking);
		if (item != null) {
			item.setConfigTitle(configTitle);
			item.setLastUpdate(System.currentTimeMillis());
			try {
				helper.getGameConfigItemDao().update(item);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The row is found by lookupConfigId but saved with configId, so a caller can re-key an
	 * existing row. Example: lookupConfigId "0" and configId "abc" finds the row stored with id
	 * "0" at that ranking and saves it back with id "abc". Only non-deleted rows are found, so a
	 * soft-deleted row with the same key is left alone and a new row is created.
	 */
	public final void saveGameConfigItemFull(String packageName,
										 String fromUser,
										 long updateTime,
										 int avatarId,
										 String appName,									
										 String lookupConfigId,
										 String configId,
										 int configRanking,
										 int configVersion,
										 int configType,
										 String configTitle,
										 String snapshot) {
		try {
			final GameConfigItem item = findGameConfigItemById(packageName, lookupConfigId, configRanking);
			if (item == null) {
				GameConfigItem newItem = new GameConfigItem();
				newItem.setPackageName(packageName);
				newItem.setFromUser(fromUser);
				newItem.setUpdateTime(updateTime);
				newItem.setAvatarId(avatarId);
				newItem.setLastUpdate(System.currentTimeMillis());
				newItem.setConfigVersion(configVersion);
				newItem.setConfigRanking(configRanking);
				newItem.setConfigId(configId);
				newItem.setConfigType(configType);
				newItem.setConfigTitle(configTitle);
				newItem.setIsDeleted(0);
				newItem.setAppName(appName);
				newItem.setSnapshot(snapshot);
				helper.getGameConfigItemDao().create(newItem);
			} else {
				item.setFromUser(fromUser);
				item.setFromUser(fromUser);
				item.setUpdateTime(updateTime);
				item.setAvatarId(avatarId);
				item.setLastUpdate(System.currentTimeMillis());
				item.setAppName(appName);
				item.setPackageName(packageName);
				item.setConfigId(configId);
				item.setConfigVersion(configVersion);
				item.setConfigRanking(configRanking);
				item.setConfigType(configType);
				item.setConfigTitle(configTitle);
				item.setIsDeleted(0);
				// A null or empty snapshot keeps the stored snapshot; any other value replaces it.
				item.setSnapshot(snapshot == null || snapshot.equals("") ? item.getSnapshot() : snapshot);
				helper.getGameConfigItemDao().update(item);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public final GameConfigItem findGameConfigItem(String packageName, 
												int configType,
												int configRanking) {
		GameConfigItem item = null;
		try {
			QueryBuilder<GameConfigItem, Integer> queryBuilder = helper
					.getGameConfigItemDao().queryBuilder();
			// The soft-delete filter makes loadConfigCache and updateConfigItemTitle treat deleted
			// rows as absent.
			queryBuilder.where().eq("package_name", packageName).
								 and().eq("config_ranking", configRanking).
								 and().eq("config_type", configType).
								 and().eq("is_deleted", 0);
			item = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	/**
	 * Matches on config id, ranking and non-deleted state; the type is not part of the key.
	 */
	private GameConfigItem findGameConfigItemById(String packageName, 
										String lookupConfigId,
										int configRanking) {
		GameConfigItem item = null;
		try {
			QueryBuilder<GameConfigItem, Integer> queryBuilder = helper
					.getGameConfigItemDao().queryBuilder();
			queryBuilder.where().eq("package_name", packageName)
								 .and()
								 .eq("config_id", lookupConfigId)
								 .and()
								 .eq("is_deleted", 0)
								 .and()
								 .eq("config_ranking", configRanking);
			item = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * The first two deletes share the outer try, so a failure there skips the rest and returns
	 * false. The use-share and user-game deletes each catch their own errors, and
	 * deleteInstallItem catches its own, so failures from that point on still return true. Game
	 * info, share config, like and blacklist rows are not touched.
	 */
	public final boolean deleteGameDataByPackage(String packageName) {
		try {
			DeleteBuilder<GameConfigItem, Integer> deleteBuilder = helper
					.getGameConfigItemDao().deleteBuilder();
			deleteBuilder.where().eq("package_name", packageName);
			deleteBuilder.delete();
			
			DeleteBuilder<GameUseConfig, Integer> deleteGameUseConfigBuilder = helper
					.getGameUseConfigDao().deleteBuilder();
			deleteGameUseConfigBuilder.where().eq("package_name", packageName);
			deleteGameUseConfigBuilder.delete();
			
			DeleteBuilder<UseShareConfigItem, Integer> deleteUseShareBuilder = helper
					.getUseShareConfigDao().deleteBuilder();
			try {
				deleteUseShareBuilder.where().eq("package_name", packageName);
				deleteUseShareBuilder.delete();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			DeleteBuilder<UserGameItem, Integer> deleteUserGameBuilder = helper
					.getUserGameItemDao().deleteBuilder();
			try {
				deleteUserGameBuilder.where().eq("package_name", packageName);
				deleteUserGameBuilder.delete();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			deleteInstallItem(packageName);
			return true;
		}  catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	public final void saveConfigCache() {
		try {
			// File name must match the one in loadConfigCache.
			String configCacheFile = String.format("%s/config.cache", cacheDir);
			File cacheFile=new File(configCacheFile);
			// Deleting first makes the new file replace the old snapshot instead of adding to it.
			if (cacheFile.exists()) {
				cacheFile.delete();
			}
			ObjectOutput output = new ObjectOutputStream(new FileOutputStream(cacheFile));
			// Java serialization of the whole list; if the query failed this writes null, which
			// the load method skips through its null check.
			output.writeObject(getAllActiveGameConfigItems());
			output.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public final void saveUseShareConfigCache() {
		try {
			// Read back by loadUseShareConfigCache under the same file name.
			String configCacheFile = String.format("%s/useshareconfig.cache", cacheDir);
			File cacheFile = new File(configCacheFile);
			if (cacheFile.exists()) {
				cacheFile.delete();
			}
			ObjectOutput output = new ObjectOutputStream(new FileOutputStream(cacheFile));
			output.writeObject(getAllUseShareConfigs());
			output.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public final void saveConfigUseListCache() {
		try {
			// The file name is spelled the same way in loadConfigUseListCache, which reads it.
			String configCacheFile = String.format("%s/configusellist.cache", cacheDir);
			File cacheFile=new File(configCacheFile);
			if (cacheFile.exists()) {
				cacheFile.delete();
			}
			ObjectOutput output = new ObjectOutputStream(new FileOutputStream(cacheFile));
			output.writeObject(getAllGameUseConfigs());
			output.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Merges the cached rows into the table without overwriting: each item is inserted only when
	 * no row with the same scid and config id exists. A missing file is a no-op.
	 */
	public final void loadUseShareConfigCache() {
		try {
			String configCacheFile = String.format("%s/useshareconfig.cache", cacheDir);
			File cacheFile=new File(configCacheFile);
			if (cacheFile.exists()) {
				FileInputStream fileInputStream = new FileInputStream(cacheFile);
				ObjectInputStream oInputStream = new ObjectInputStream(fileInputStream);
				// The cast checks only that the object is an ArrayList; each element's type is
				// checked when it is read in the loop, and a mismatch goes to the outer catch,
				// which skips the remaining items.
				ArrayList<UseShareConfigItem> items =  (ArrayList<UseShareConfigItem>) oInputStream.readObject();
				oInputStream.close();
				if (items != null) {
					for(int i=0; i< items.size(); i++) {
						UseShareConfigItem item = items.get(i);
						if (item != null) {
							try {
								if (findUseShareConfig(item.getScid(), item.getConfigId()) == null) {
									// Inserted rows get the load time as lastUpdate, not the
									// cached value.
									item.setLastUpdate(System.currentTimeMillis());
									helper.getUseShareConfigDao().create(item);
								}
							} catch (SQLException e) {
								e.printStackTrace();
							}	
						}
					}
				}
			}
		} catch (Exception e) {
			Logger logger = Logger.getInstance();
			logger.error(e.getMessage());
		}
	}
	
	/**
	 * Unlike the other two loads, each cached item goes through saveGameUseConfig, which upserts
	 * by package, so cached values overwrite existing rows instead of being skipped.
	 */
	public final void loadConfigUseListCache() {
		try {
			String configCacheFile = String.format("%s/configusellist.cache", cacheDir);
			File cacheFile=new File(configCacheFile);
			if (cacheFile.exists()) {
				FileInputStream fileInputStream = new FileInputStream(cacheFile);
				ObjectInputStream oInputStream = new ObjectInputStream(fileInputStream);
				ArrayList<GameUseConfig> items = (ArrayList<GameUseConfig>) oInputStream
						.readObject();
				oInputStream.close();
				if (items != null) {
					for (int i = 0; i < items.size(); i++) {
						GameUseConfig item = items.get(i);
						// ConfigType.fromCode turns the stored int back into the enum that
						// saveGameUseConfig converts again with toCode.
						this.saveGameUseConfig(item.getPackageName(),
								item.getConfigId(), item.getConfigVersion(),
								item.getConfigRanking(),
								ConfigType.fromCode(item.getConfigType()),
								item.getConfigTitle());
					}
				}
			}
		} catch (Exception e) {
			Logger logger = Logger.getInstance();
			logger.error(e.getMessage());
		}
	}
	
	public final void loadConfigCache() {
		try {
			String configCacheFile = String.format("%s/config.cache", cacheDir);
			File cacheFile=new File(configCacheFile);
			if (cacheFile.exists()) {
				FileInputStream fileInputStream = new FileInputStream(cacheFile);
				ObjectInputStream oInputStream = new ObjectInputStream(fileInputStream);
				ArrayList<GameConfigItem> items =  (ArrayList<GameConfigItem>) oInputStream.readObject();
				oInputStream.close();
				if (items != null) {
					for(int i=0; i< items.size(); i++) {
						GameConfigItem item = items.get(i);
						if (item != null) {
							try {
								// An item is skipped when a non-deleted row with the same package,
								// type and ranking exists; the config id is not compared.
								if (findGameConfigItem(item.getPackageName(), item.getConfigType(), item.getConfigRanking()) == null) {
									item.setLastUpdate(System.currentTimeMillis());
									helper.getGameConfigItemDao().create(item);
								}
							} catch (SQLException e) {
								e.printStackTrace();
							}
							
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keyed by package; on an existing row only the timestamp changes, so the call works as a
	 * "touch".
	 */
	public final void saveShareConfig(String packageName) {
		try {
			ShareConfigItem item = getShareConfigByPackage(packageName);
			if (item == null) {
				item = new ShareConfigItem();
				item.setPackageName(packageName);
				item.setLastUpdate(System.currentTimeMillis());
				helper.getShareConfigDao().create(item);
			} else {
				item.setLastUpdate(System.currentTimeMillis());
				helper.getShareConfigDao().update(item);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The (scid, config id) pair is the key for both saveUseShareConfig and the cache load.
	 */
	private UseShareConfigItem findUseShareConfig(String scid, String configId) {
		UseShareConfigItem item = null;
		try {
			QueryBuilder<UseShareConfigItem, Integer> queryBuilder = helper
					.getUseShareConfigDao().queryBuilder();
			queryBuilder.where().eq("scid", scid)
								 .and()
								 .eq("config_id", configId);
			item = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	public final UseShareConfigItem getUseShareConfigByPackage(String packageName) {
		UseShareConfigItem item = null;
		try {
			QueryBuilder<UseShareConfigItem, Integer> queryBuilder = helper
					.getUseShareConfigDao().queryBuilder();
			queryBuilder.where().eq("package_name", packageName);
			item = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	/**
	 * Counts every row for the package whatever its is_deleted value, while
	 * getUseShareConfigsByPackage keeps only is_deleted 0.
	 */
	public final boolean hasUseShareConfig(String packageName) {
		try {
			QueryBuilder<UseShareConfigItem, Integer> queryBuilder = helper
					.getUseShareConfigDao().queryBuilder();
			queryBuilder.where().eq("package_name", packageName);
			return queryBuilder.countOf() > 0;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Upsert keyed by scid and config id; on update every field, including the package name, is
	 * overwritten with the arguments.
	 */
	public final void saveUseShareConfig(String nickName, String packageName, String scid, String configId,
			int configRanking, int configVersion, int configType, String configTitle) {
		try {
			UseShareConfigItem item = findUseShareConfig(scid, configId);
			if (item == null) {
				item = new UseShareConfigItem();
				item.setNickName(nickName);
				item.setPackageName(packageName);
				item.setScid(scid);
				item.setConfigId(configId);
				item.setConfigType(configType);
				item.setConfigRanking(configRanking);
				item.setConfigVersion(configVersion);
				item.setConfigTitle(configTitle);
				item.setLastUpdate(System.currentTimeMillis());
				helper.getUseShareConfigDao().create(item);
			} else {
				item.setNickName(nickName);
				item.setPackageName(packageName);
				item.setScid(scid);
				item.setConfigId(configId);
				item.setConfigType(configType);
				item.setConfigRanking(configRanking);
				item.setConfigVersion(configVersion);
				item.setConfigTitle(configTitle);
				item.setLastUpdate(System.currentTimeMillis());
				helper.getUseShareConfigDao().update(item);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every row carrying this scid, across all packages and config ids.
	 */
	public final void deleteUseShareConfigByScid(String scid) {
		DeleteBuilder<UseShareConfigItem, Integer> deleteBuilder = helper
				.getUseShareConfigDao().deleteBuilder();
		try {
			deleteBuilder.where().eq("scid", scid);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public final List<UseShareConfigItem> getUseShareConfigsByPackage(String packageName) {
		List<UseShareConfigItem> items = null;
		try {
			QueryBuilder<UseShareConfigItem, Integer> queryBuilder = helper
					.getUseShareConfigDao().queryBuilder();
			queryBuilder.where().eq("package_name", packageName)
								 .and()
								 .eq("is_deleted", 0);

			items = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return items;
	}
	
	public final UseShareConfigItem getUseShareConfigByScid(String scid) {
		UseShareConfigItem item = null;
		try {
			QueryBuilder<UseShareConfigItem, Integer> queryBuilder = helper
					.getUseShareConfigDao().queryBuilder();
			queryBuilder.where().eq("scid", scid);
			item = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	public final void deleteGameUseConfigByPackage(String packageName) {
		DeleteBuilder<GameUseConfig, Integer> deleteBuilder = helper
				.getGameUseConfigDao().deleteBuilder();
		try {
			deleteBuilder.where().eq("package_name", packageName);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A single UPDATE over every GameConfigItem row of the package, soft-deleted rows included.
	 * The column names are plain strings, so they must match the model's column definitions
	 * exactly as spelled here.
	 */
	public final void updateGameConfigItemMeta(String packageName, String fromUser,
			                                int avatar, long updateTime) {
		UpdateBuilder<GameConfigItem, Integer> updateBuilder = helper
				.getGameConfigItemDao().updateBuilder();
		try {
			updateBuilder.where().eq("package_name", packageName);
			updateBuilder.updateColumnValue("form_user", fromUser);
			updateBuilder.updateColumnValue("avater", avatar);
			updateBuilder.updateColumnValue("update_time", updateTime);
			updateBuilder.updateColumnValue("last_update", System.currentTimeMillis());
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * No duplicate check: each call inserts a new row, and getUserGameItem returns only the first
	 * row for a package.
	 */
	public final void addUserGameItem(UserGameItem item) {
		try {
			if (null != item) {
				item.setLastUpdate(System.currentTimeMillis());
				helper.getUserGameItemDao().create(item);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Also inserts without checking, so one package can hold several blacklist rows;
	 * removeUserGameBlackList deletes all of them in one statement.
	 */
	public final void addUserGameBlackList(UserGameBlackList item) {
		try {
			if (null != item) {
				item.setLastUpdate(System.currentTimeMillis());
				helper.getUserGameBlackListDao().create(item);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True when at least one row exists for the package; false on query failure too.
	 */
	public final boolean isUserGameBlackListed(String packageName) {
		UserGameBlackList item = null;
		try {
			QueryBuilder<UserGameBlackList, Integer> queryBuilder = helper
					.getUserGameBlackListDao().queryBuilder();
			queryBuilder.where().eq("package_name", packageName);
			item = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item != null;
	}
	
	public final void removeUserGameBlackList(String packageName) {
		DeleteBuilder<UserGameBlackList, Integer> deleteBuilder = helper
				.getUserGameBlackListDao().deleteBuilder();
		try {
			deleteBuilder.where().eq("package_name", packageName);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public final UserGameItem getUserGameItem(String packageName) {
		UserGameItem item = null;
		try {
			QueryBuilder<UserGameItem, Integer> queryBuilder = helper
					.getUserGameItemDao().queryBuilder();
			queryBuilder.where().eq("package_name", packageName);
			item = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	public final List<UserGameItem> getAllUserGameItems() {
		List<UserGameItem> items = null;
		QueryBuilder<UserGameItem, Integer> queryBuilder = helper
				.getUserGameItemDao().queryBuilder();
		try {
			items = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return items;
	}
	
	public final void deleteInstallItem(String packageName) {
		DeleteBuilder<InstallItem, Integer> deleteBuilder = helper
				.getInstallItemDao().deleteBuilder();
		try {
			deleteBuilder.where().eq("package_name", packageName);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only rows with installed_type 0 match, while findInstallItem matches any type.
	 */
	public final InstallItem getInstallItem(String packageName) {
		InstallItem item = null;
		try {
			QueryBuilder<InstallItem, Integer> queryBuilder = helper
					.getInstallItemDao().queryBuilder();
			queryBuilder.where().eq("package_name", packageName).and().eq("installed_type", 0);
			item = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	/**
	 * Rows with installed_type 1 across all packages.
	 */
	public final List<InstallItem> getCompletedInstallItems() {
		List<InstallItem> items = null;
		try {
			QueryBuilder<InstallItem, Integer> queryBuilder = helper
					.getInstallItemDao().queryBuilder();
			queryBuilder.where().eq("installed_type", 1);
			items = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return items;
	}
	
	/**
	 * Upsert keyed by package alone through findInstallItem, so a package never gains a second row
	 * through this method; the update branch changes only gid and install type.
	 */
	public final void saveInstallItem(String packageName, int gid, int installType) {
		InstallItem item = findInstallItem(packageName);	
		if (item == null) {
			item = new InstallItem();
			item.setGId(gid);
			item.setPackageName(packageName);
			item.setInstallType(installType);
			try {
				item.setLastUpdate(System.currentTimeMillis());
				helper.getInstallItemDao().create(item);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			item.setGId(gid);
			item.setInstallType(installType);
			try {
				helper.getInstallItemDao().update(item);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * No installed_type filter, so the upsert finds the package's row whatever its current type.
	 */
	private InstallItem findInstallItem(String packageName) {
		InstallItem item = null;
		try {
			QueryBuilder<InstallItem, Integer> queryBuilder = helper
					.getInstallItemDao().queryBuilder();
			queryBuilder.where().eq("package_name", packageName);
			item = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item;
	}
	
}
