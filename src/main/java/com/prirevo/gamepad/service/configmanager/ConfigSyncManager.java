/*
 * Keeps gamepad key configurations in step between local storage (config files, the database
 * through GamepadDbManager and snapshot images in ConfigImageCache) and the remote service in
 * PadConfigApi. It pulls default configs, pushes local custom screen configs, sends deletions,
 * submits or imports single configs, refreshes per-game flags and queues snapshot downloads. Most
 * public methods hold the shared lock, so their file, database and image writes do not interleave.
 * downloadDefaultConfigs and syncGameInfos run without it. uploadLocalConfigs stores its request
 * in gameConfigsJson before calling applyServerConfigs, which reads that field to map server
 * replies back to local configs by tmpid.
 */
package com.prirevo.gamepad.service.configmanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.prirevo.gamepad.service.configmanager.imagecache.DownloadListener;
import com.prirevo.gamepad.service.configmanager.imagecache.ImageDownloader;
import com.prirevo.gamepad.service.image.ConfigImageCache;
import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.db.model.BaseConfigItem;
import com.prirevo.gamepad.service.db.model.GameConfigItem;
import com.prirevo.gamepad.service.db.model.GameInfo;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.net.PadConfigApi;
import com.prirevo.gamepad.service.net.state.NetworkState;
import com.prirevo.gamepad.service.net.state.NetworkStateDetector;
import com.prirevo.gamepad.service.userinfo.manager.UserInfoCache;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.DeviceInfo;
import com.prirevo.gamepad.service.util.ImageUtil;
import com.prirevo.gamepad.service.util.Logger;
import com.prirevo.gamepad.service.util.UuidStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton created by getInstance. Changing methods end by calling
 * GamepadDbManager.saveConfigCache, so a method that fails partway may leave the cache unsaved.
 */
public final class ConfigSyncManager implements
		DownloadListener {

	/**
	 * Created on the first getInstance call and never replaced, so the first Context passed is the
	 * one kept.
	 */
	private static ConfigSyncManager instance = null;
	
	/**
	 * Monitor taken by every public instance method except downloadDefaultConfigs. The private
	 * helpers run inside the caller's hold of it, or, for buildConfigVersionArray, without it.
	 */
	private Object lock = new Object();
	
	/**
	 * Read only by importConfigsFromArray, which needs it to render config images.
	 */
	private Context context = null;
	
	/**
	 * Raw list of GameConfigItem rows for the default type. It is overwritten on each
	 * buildConfigVersionArray call and not read anywhere else.
	 */
	private List configItems = null;
	
	private ConfigSyncManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Class-level synchronization makes concurrent first calls build only one instance; the
	 * context argument of later calls is ignored.
	 */
	public synchronized static ConfigSyncManager getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigSyncManager(context);
		}
		return instance;
	}
	
	/**
	 * Sends the server the version of every locally stored default-type config. For each game the
	 * server answers with result 1, all local configs of type code 0 are replaced by the returned
	 * set. Nothing is requested when no local default-type rows exist, because
	 * buildConfigVersionArray then returns null.
	 */
	public void downloadDefaultConfigs() {
		JSONArray configVersionArray = buildConfigVersionArray();
		if (configVersionArray == null) {
			return;
		}
		
		// The serial number comes through the event dispatcher, and the cast expects the handler
		// to return a String.
		Object result = EventDispatcher.getInstance().invokeAction(ActionType.GET_PRIREVO_GAMEPAD_SERIALNUMBER_ACTION);
    	String serialNumber = (String) result;
		
		JSONArray jsArr = PadConfigApi.syncGamePadConfigs(
					android.os.Build.MODEL, 
					DeviceInfo.getScreenWidth(), 
					DeviceInfo.getScreenHeight(), 
					DeviceInfo.getImei(), 
					DeviceInfo.getMacAddress(), 
					UuidStore.getUuid(), 
					serialNumber, 
					DeviceInfo.getDensity(), 
					configVersionArray);
		// A JSONException from any missing key stops the whole loop. Games already processed stay
		// written, but saveConfigCache at the end is skipped.
		try {
			if (jsArr != null) {
				// Only the first element of the reply is read; any further elements are ignored.
				JSONObject gameConfigs = jsArr.getJSONObject(0);
				if (gameConfigs.getInt("result") == 1) {
					JSONArray configArr = gameConfigs.getJSONArray("configs");
					// An empty config list is logged and the method returns before saving the
					// cache.
					if (configArr == null || configArr.length() <= 0) {
						Logger.getInstance().error("config array is empty");
						return;
					}
					// Every downloaded config is saved as SCREEN_DEFAULT, whatever the server
					// sent.
					ConfigType type = ConfigType.SCREEN_DEFAULT;
					for (int i = 0; i < configArr.length(); i++) {
						JSONObject obj = (JSONObject) configArr.get(i);
						String gameId = obj.getString("gameId");
						JSONObject gameConfigObj = obj.getJSONObject("defaultConfigs");
						// A game whose entry does not carry result 1 is skipped and its local
						// configs stay as they are.
						if (gameConfigObj == null || gameConfigObj.getInt("result") != 1) {
							continue;
						}
						JSONArray configDataArr = gameConfigObj.getJSONArray("configs");
						String fromUser = "";
						int avatarNum = 0;
						long createTime = 0;
						// These three metadata fields are optional and fall back to "", 0 and 0
						// when the server omits them.
						if (gameConfigObj.has("fromUser")) {
							fromUser = gameConfigObj.getString("fromUser");
						}
						if (gameConfigObj.has("avatarNum")) {
							avatarNum = gameConfigObj.getInt("avatarNum");
						}
						if (gameConfigObj.has("createTime")) {
							createTime = gameConfigObj.getLong("createTime");
						}
						
						// With no config data, only the game's metadata row is updated and the
						// existing local configs are kept.
						if (configDataArr == null || configDataArr.length() <= 0) {
							GamepadDbManager.getInstance().updateGameConfigItemMeta(gameId, fromUser, avatarNum, createTime);
							continue;
						}
						
						// All active rows of type code 0 for this game are removed from config
						// files, the database and the image cache before the new set is saved. The
						// result is a replacement, not a merge, so a ranking the server no longer
						// returns does not linger.
						List defaultGameConfigs = 
								GamepadDbManager.getInstance().getActiveGameConfigItemsByType(gameId, 0);
						if (defaultGameConfigs != null && defaultGameConfigs.size() > 0) {
							for (int k = 0; k < defaultGameConfigs.size(); k++) {
								GameConfigItem reomveItem = (GameConfigItem) defaultGameConfigs.get(k);
								ConfigFileManager.getInstance().deleteGameConfig(reomveItem);
								GamepadDbManager.getInstance().deleteGameConfigItemsById(reomveItem.getConfigId());
								ConfigImageCache.getInstance().deleteConfigImage(reomveItem);
							}
						}
						
						for (int j = 0; j < configDataArr.length(); j++) {
							JSONObject configObj = (JSONObject) configDataArr.get(j);
							String cid = configObj.getString("cid");
							int version = configObj.getInt("version");
							int ranking = configObj.getInt("ranking");
							byte[] content = Base64.decode(configObj.getString("content"), Base64.DEFAULT);
							String snapshot = configObj.getString("snapshot");
							
							String appName = AppInfo.getAppLabel(gameId);
							String title = configObj.getString("title");
							// A missing title becomes a numbered default based on j + 1, so the
							// third entry (j = 2) is numbered 3.
							if (TextUtils.isEmpty(title)) {
								title = String.format("配置%d", j + 1);
							}
							
							// The same cid and version fill both id slots and both version slots,
							// so the saved copy carries the server's identity unchanged.
							ConfigFileManager.getInstance().saveConfig(
									gameId, type, 
									content, cid, cid, version, version, ranking, 0, 0);
							GamepadDbManager.getInstance().saveGameConfigItemFull(
									gameId, fromUser, createTime, avatarNum,
									appName, cid, cid, ranking, version, 
									type.getCode(), title, snapshot);
						}
					}
					// The database cache is written once, after every game has been handled.
					GamepadDbManager.getInstance().saveConfigCache();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the request body for downloadDefaultConfigs: one object per package holding getType 1
	 * and a list of {cid, version}. Packages are grouped by runs of equal package name, so a
	 * package's rows must be adjacent in the list or it will appear in more than one entry. For
	 * example, rows A, A, B give [A with 2 items, B with 1 item]. Returns null when there are no
	 * rows.
	 */
	private JSONArray buildConfigVersionArray() {
		configItems = GamepadDbManager.getInstance().getDefaultTypeConfigItems();
		if (configItems == null || configItems.size() <= 0) {
			return null;
		}
		
		JSONArray jsArray = new JSONArray();
		JSONArray items = new JSONArray();
		
		JSONObject item = new JSONObject();
		String pkgName = "";
		int i = 0;
		for (i = 0; i < configItems.size(); i++) {
			GameConfigItem config = (GameConfigItem) configItems.get(i);
			if (pkgName.equals("")) {
				pkgName = config.getPackageName();
			}
			// A change of package closes the previous group, whose gameId is taken from row i - 1.
			if (!config.getPackageName().equals(pkgName)) {
				try {
					item.put("gameId", ((GameConfigItem) configItems.get(i - 1)).getPackageName());
					item.put("getType", 1);
					item.put("defaultConfigs", items);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				jsArray.put(item);
				
				pkgName = config.getPackageName();
				
				items = new JSONArray();
				item = new JSONObject();
			}
			
			JSONObject versionItem = new JSONObject();
			try {
				versionItem.put("cid", config.getConfigId());
				
				KeyConfigModel model = ConfigFileManager.getInstance()
						.loadConfig(
								config.getPackageName(), 
								config.getConfigId(), 
								config.getConfigVersion(), 
								config.getConfigRanking(), 
								config.getConfigType());
				
				// The stored version is reported only when its config file loads. A missing or
				// unreadable file is reported as version 0.
				if (model != null) {
					versionItem.put("version", config.getConfigVersion());
				} else {
					versionItem.put("version", 0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			items.put(versionItem);
		}
		
		// After the loop i equals the list size, so i - 1 is the last row; the earlier empty check
		// makes this index valid.
		try {
			item.put("gameId", ((GameConfigItem) configItems.get(i - 1)).getPackageName());
			item.put("getType", 1);
			item.put("defaultConfigs", items);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		jsArray.put(item);
		return jsArray;		
	}
	
	/**
	 * Sends the ids of all rows the database reports as deleted to the server in one call. Local
	 * files, rows and images are removed only when the server returns 1. Otherwise everything is
	 * left in place, and a later call sends the same ids again.
	 */
	public void syncDeletedConfigs() {
		synchronized (lock) {
			List deletedConfigItems = GamepadDbManager.getInstance().getDeletedGameConfigItems();
			if (deletedConfigItems == null || deletedConfigItems.size() <= 0) {
				return;
			}
			JSONArray jsArr = new JSONArray();
			for (int i = 0; i < deletedConfigItems.size(); i++) {
				jsArr.put(((GameConfigItem) deletedConfigItems.get(i)).getConfigId());
			}
			
			int result = PadConfigApi.deletePadConfigs(UuidStore.getUuid(), jsArr);
			if (result == 1) {
				for (int i = 0; i < deletedConfigItems.size(); i++) {
					ConfigFileManager.getInstance().deleteGameConfig(
							(GameConfigItem) deletedConfigItems.get(i));
					GamepadDbManager.getInstance().deleteGameConfigItemsById(
							((GameConfigItem) deletedConfigItems.get(i)).getConfigId());
					ConfigImageCache.getInstance().deleteConfigImage(
							(BaseConfigItem) deletedConfigItems.get(i));
				}
				GamepadDbManager.getInstance().saveConfigCache();
			}
		}
	}
	
	/**
	 * Removes one config. The snapshot image is dropped first on every path. A config with no
	 * server id (empty or "0") is deleted locally at once. When offline, the config is kept on
	 * disk and its row is only marked deleted. When online, the config is deleted on the server
	 * and then locally if that succeeds.
	 */
	public void uploadConfigItem(String packageName, BaseConfigItem item) {
		synchronized (lock) {
			/**
			 * 删除配置快照
			 */
			ConfigImageCache.getInstance().deleteConfigImage(item);
			
			// An empty id and "0" both mean the server never assigned an id, so there is nothing
			// to delete remotely and the files and row are removed by package and ranking.
			if (TextUtils.isEmpty(item.getConfigId()) || item.getConfigId().equals("0")) {
				ConfigFileManager.getInstance().deleteConfigFiles(packageName, item);
				GamepadDbManager.getInstance().deleteGameConfigItemsByRanking(packageName,
						item.getConfigRanking(), item.getConfigType());
			} else {
				// Offline, the config text is written back with 1 as the last flag and the row is
				// marked deleted, so the server deletion is deferred and the row is not removed.
				if (NetworkStateDetector.detectNetworkState() == NetworkState.UNAVAILABLE) {
					String configText = ConfigFileManager.getInstance().readConfigText(item);
					if (!TextUtils.isEmpty(configText)) {
						ConfigFileManager.getInstance().saveConfig(
								packageName, ConfigType.SCREEN_CUSTOM, configText.getBytes(), 
								item.getConfigId(), item.getConfigId(), 
								item.getConfigVersion(), item.getConfigVersion(), 
								item.getConfigRanking(), item.getIsDeleted(), 1);
					}
					GamepadDbManager.getInstance().markGameConfigItemDeleted(
							packageName, item.getConfigId(), item.getConfigRanking());
				} else {
					String uuid = UuidStore.getUuid();
					JSONArray jsArr = new JSONArray();
					jsArr.put(item.getConfigId());
					int result = PadConfigApi.deletePadConfigs(uuid, jsArr);
					// Any result other than 1 leaves the files and row in place, although the
					// snapshot image was already deleted above.
					if (result == 1) {
						ConfigFileManager.getInstance().deleteConfigFiles(packageName, item);
						GamepadDbManager.getInstance().deleteGameConfigItemsById(item.getConfigId());
					}
				}
			}
			// Both caches are written on every path, including a failed server delete.
			GamepadDbManager.getInstance().saveConfigCache();
			GamepadDbManager.getInstance().saveConfigUseListCache();
		} 
	}
	
	/**
	 * Builds a one-game, one-config submit request from the model. An id of "0" is sent as an
	 * empty cid. A fresh random tmpid is attached. The snapshot is read from the bitmap directory
	 * of the model's type joined with its image name. Any exception leaves the array as built so
	 * far, which is empty if it happens before the final put.
	 */
	private JSONArray buildSubmitPayload(String name, String pkgName, int versionCode, String versionName, 
			KeyConfigModel model) {
		JSONArray payload = new JSONArray();
		
		JSONObject gameConfig = new JSONObject();
		JSONArray configs = new JSONArray();
		JSONObject c = new JSONObject();
		try {
			if (model.getId().equals("0")) {
				c.put("cid", "");
			} else {
				c.put("cid", model.getId());
			}
			c.put("tmpid", UUID.randomUUID().toString());
			c.put("ranking", model.getRanking());
			c.put("title", model.getTitle());
			c.put("content", new String(Base64.encode(model.toDefaultBytes(), Base64.DEFAULT)));
			c.put("mode", "screen");			
			c.put("snapshot", ConfigImageCache.getInstance().encodeImageToBase64(
					String.format("%s%s", ConfigFileManager.getInstance().getBmDir(
							pkgName, model.getType().getCode()), model.getConfigImageName())));
			c.put("snapshotFormat", "png");
			configs.put(c);
			
			gameConfig.put("name", name);
			gameConfig.put("gameId", pkgName);
			gameConfig.put("versionCode", versionCode);
			gameConfig.put("versionName", versionName);
			gameConfig.put("configs", configs);
			payload.put(gameConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return payload;
	}
	
	/**
	 * Uploads one config and returns the first config object of the reply. Returns null when
	 * offline, when the config has no cached snapshot image, when there is no reply, or when the
	 * result is -1. The mode argument is sent with the request, while the config inside the
	 * payload always says "screen".
	 */
	public JSONObject submitConfig(String name, String pkgName, int versionCode, String versionName, 
			KeyConfigModel model, String mode) {
		JSONObject serverConfig = null;
		synchronized (lock) {
			if (NetworkStateDetector.detectNetworkState() == NetworkState.UNAVAILABLE) {
				return null;
			}
			GameConfigItem gameConfig = GamepadDbManager.getInstance().findGameConfigItem(
					pkgName, model.getType().getCode(), model.getRanking());
			if (!ConfigImageCache.getInstance().hasConfigImage(gameConfig)) {
				return null;
			}
			Object obj = EventDispatcher.getInstance().invokeAction(ActionType.GET_PRIREVO_GAMEPAD_SERIALNUMBER_ACTION);
			String serialNumber = (String) obj;
			try {
				JSONObject root = PadConfigApi.submitPadConfigs(
						UuidStore.getUuid(),
						serialNumber,
						DeviceInfo.getImei(),
						DeviceInfo.getMacAddress(),
						android.os.Build.MODEL,
						buildSubmitPayload(name, pkgName, versionCode, versionName, model),
						mode);
				if (root == null) {
					return null;
				}
				// Only -1 is treated as failure here; any other result goes on to read the reply.
				int result = root.getInt("result");
				if (result == -1) {
					return null;
				}
				JSONArray configs = root.getJSONArray("configs");
				if (configs != null) {
					// Only the first returned config is kept; further entries are ignored.
					serverConfig = (JSONObject) configs.getJSONObject(0);
				}
				// If user parsing throws after serverConfig was set, the catch falls through and
				// the method still returns that config, but the user info is not saved.
				saveUserInfo(root.getJSONObject("user"));
				return serverConfig;
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.getInstance().error("submit config ex " +  e.getMessage());
			}
		}
		return serverConfig;
	}
	
	/**
	 * Applies a submit reply to local storage. Each returned config is matched by tmpid against
	 * gameConfigsJson, so it only works after uploadLocalConfigs has filled that field with the
	 * request it sent. The file is saved with the local id and version in the first slots and the
	 * server cid and version in the base slots. The database row and the image names move to the
	 * server's cid and version.
	 */
	private void applyServerConfigs(JSONArray configs) {
		if (configs == null || configs.length() <= 0) {
			return;
		}
		
		try {
			for (int i = 0; i < configs.length(); i++) {
				JSONObject item = configs.getJSONObject(i);
				// Game entries whose result is not 1 are skipped.
				if (item.getInt("result") != 1) {
					continue;
				}
				JSONArray serverConfigs = item.getJSONArray("configs");
				if (serverConfigs != null && serverConfigs.length() > 0) {
					for (int j = 0; j < serverConfigs.length(); j++) {
						JSONObject serverConfig = serverConfigs.getJSONObject(j);
						String tmpid = serverConfig.getString("tmpid");
						String cid = serverConfig.getString("cid");
						int version = serverConfig.getInt("version");
						// find config by tmpid
						for (int k = 0; k < gameConfigsJson.length(); k++) {
							JSONObject configObj = gameConfigsJson.getJSONObject(k);
							String packageName = configObj.getString("gameId");
							String name = configObj.getString("name");
							JSONArray configItems = configObj.getJSONArray("configs");
							if (configItems != null && configItems.length() > 0) {
								for (int l = 0; l < configItems.length(); l++) {
									JSONObject configItem = configItems.getJSONObject(l);
									if (configItem.getString("tmpid").equals(tmpid)) {
										// apply
										int ranking = configItem.getInt("ranking");
										String configId = configItem.getString("cid");
										// An empty cid maps back to "0", the local marker for a
										// config without a server id that uploadConfigItem also
										// checks. Because uploadLocalConfigs always sends an empty
										// cid, this is always "0" for its requests.
										if (configId.equals("")) {
											configId = "0";
										}
										int currentVersion = configItem.getInt("version");
										String content = configItem.getString("content");
										String title = configItem.getString("title");
										ConfigFileManager.getInstance().saveConfig(
												packageName, ConfigType.SCREEN_CUSTOM, 
												Base64.decode(content, Base64.DEFAULT), 
												configId, cid, currentVersion, version, ranking, 0, 0);
										GamepadDbManager.getInstance().saveGameConfigItem(
												packageName, name, configId, cid, ranking, 
												version, ConfigType.SCREEN_CUSTOM.getCode(), title);
										// This model describes only the old identity (local id,
										// type, ranking, current version), which
										// renameKeyConfigImages needs to find the images to move
										// under cid and version.
										KeyConfigModel model = new KeyConfigModel();
										model.setId(configId);
										model.setType(ConfigType.SCREEN_CUSTOM.getCode());
										model.setRanking(ranking);
										model.clearDeleteState();
										model.setVersion(currentVersion);
										ConfigImageCache.getInstance().renameKeyConfigImages(
												model, cid, version, packageName);
										// Leaves only the config loop of this game; the outer loop
										// still scans the remaining games.
										break;
									}
								}
							}
						}
					}
				}
			}
			// One cache save covers every applied config. Any exception is logged, ends the
			// remaining work and skips this save.
			GamepadDbManager.getInstance().saveConfigCache();
		} catch (Exception e) {
			Logger.getInstance().error(e.getMessage());
		}
	}
	
	/**
	 * The request body from the latest uploadLocalConfigs call. It is reset to null at the start
	 * of each call and read by applyServerConfigs.
	 */
	JSONArray gameConfigsJson = null;
	
	/**
	 * Copies uid, nickName and avatarNum into UserInfoCache. A missing key throws a JSONException
	 * to the caller.
	 */
	private static void saveUserInfo(JSONObject user) throws JSONException {
		int uid = user.getInt("uid");
		String nickName = user.getString("nickName");
		int avatarNum = user.getInt("avatarNum");
		UserInfoCache.getInstance().saveUserInfo(uid, nickName, avatarNum);
	}
	
	/**
	 * Uploads all custom screen configs, grouped per package in the same run-based way as
	 * buildConfigVersionArray. A config goes in only when it has a cached snapshot image and
	 * non-empty text. A package without package info is left out. When the reply is not -1, the
	 * new server ids are applied and the user info is saved. For example, configs of an installed
	 * game A and an uninstalled game B produce a request holding only A.
	 */
	public void uploadLocalConfigs() {
		synchronized (lock) {
			List screenConfigItems = GamepadDbManager.getInstance().getCustomScreenConfigItems();
			gameConfigsJson = null;
			if (screenConfigItems != null && screenConfigItems.size() > 0) {
				gameConfigsJson = new JSONArray();
				JSONArray configs = new JSONArray();
				JSONObject gameData = new JSONObject();
				String currentPkgName = "";
				int i = 0;
				
				for (i = 0; i < screenConfigItems.size(); i++) {
					GameConfigItem item = (GameConfigItem) screenConfigItems.get(i);
					if (currentPkgName.equals("")) {
						currentPkgName = item.getPackageName();
					}
					// A package change closes the previous group using row i - 1. A group is still
					// sent with an empty configs array when none of its rows qualified.
					if (!item.getPackageName().equals(currentPkgName)) {
						try {
							PackageInfo pi = AppInfo.getPackageInfo2(((GameConfigItem) screenConfigItems.get(i - 1)).getPackageName());
							
							// With no PackageInfo the finished group is dropped without a log
							// entry, and its configs never reach the server.
							if (pi != null) {
								String appName = ((GameConfigItem) screenConfigItems.get(i - 1)).getAppName();
								if (TextUtils.isEmpty(appName)) {
									appName = AppInfo.getAppLabel(pi.packageName);
								} 
								gameData.put("name", appName);
								gameData.put("gameId", ((GameConfigItem) screenConfigItems.get(i - 1)).getPackageName());
								gameData.put("versionCode", pi.versionCode);
								gameData.put("versionName", pi.versionName);
								gameData.put("configs", configs);
								gameConfigsJson.put(gameData);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						currentPkgName = item.getPackageName();
						configs = new JSONArray();
						gameData = new JSONObject();
					}
					
					// Rows without a cached snapshot are skipped, because each submitted config
					// carries its image.
					if (ConfigImageCache.getInstance().hasConfigImage(item)) {
						String configText = ConfigFileManager.getInstance().readConfigText(item);
						if (!TextUtils.isEmpty(configText)) {
							JSONObject configData = new JSONObject();
							
							try {
								configData.put("snapshot", ConfigImageCache.getInstance().getImageBase64(item));
								configData.put("snapshotFormat", "png");
								
								configData.put("tmpid", UUID.randomUUID().toString());
								// The cid is always empty, so every config is sent as new. The
								// random tmpid is what lets applyServerConfigs find it again in
								// the reply.
								configData.put("cid", "");
								configData.put("ranking", item.getConfigRanking());
								configData.put("title", item.getConfigTitle());
								configData.put("version", item.getConfigVersion());
								configData.put("mode", "screen");
								configData.put("content", new String(Base64.encode(configText.getBytes(), Base64.DEFAULT)));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							configs.put(configData);
						}
					}
				}
				
				// The last group is flushed after the loop using item i - 1. Like the groups
				// above, it is left out of the request when package info is missing.
				try {
					PackageInfo pi = AppInfo.getPackageInfo2(((GameConfigItem) screenConfigItems.get(i - 1)).getPackageName());
					if (pi != null) {
						String appName = ((GameConfigItem) screenConfigItems.get(i - 1)).getAppName();
						if (TextUtils.isEmpty(appName)) {
							appName = AppInfo.getAppLabel(pi.packageName);
						}
						gameData.put("name", appName);
						gameData.put("versionCode", pi.versionCode);
						gameData.put("versionName", pi.versionName);
						gameData.put("gameId", ((GameConfigItem) screenConfigItems.get(i - 1)).getPackageName());
					}
					// configs is set even when pi is null. The gameId check below then decides
					// whether the group is added.
					gameData.put("configs", configs);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// gameId is set only when package info was found, so this keeps the last group
				// under the same rule as the others.
				if (gameData.has("gameId")) {
					gameConfigsJson.put(gameData);
				}
			}
			
			// The array can be empty when no group had package info, and the request is still sent
			// in that case.
			if (gameConfigsJson != null) {
				Object obj = EventDispatcher.getInstance().invokeAction(ActionType.GET_PRIREVO_GAMEPAD_SERIALNUMBER_ACTION);
				String serialNumber = (String) obj;
				JSONObject root = PadConfigApi.submitPadConfigs(
						UuidStore.getUuid(),
						serialNumber,
						DeviceInfo.getImei(),
						DeviceInfo.getMacAddress(),
						android.os.Build.MODEL,
						gameConfigsJson,
						"screen");
				if (root != null) {
					try {
						// Any result other than -1 counts as success here. A JSONException on
						// either call is printed and skips the rest.
						if (root.getInt("result") != -1) {
							applyServerConfigs(root.getJSONArray("configs"));
							saveUserInfo(root.getJSONObject("user"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 缓存网络快照
	 */
	public void cacheSnapshots() {
		synchronized (lock) {
			// A null list returns early; an empty list simply loops zero times.
			List items = GamepadDbManager.getInstance().getActiveGameConfigItems();
			if (items == null) {
				return;
			}
			for (int i = 0; i < items.size(); i++) {
				// Rows that already have a local image are skipped, so only missing snapshots are
				// fetched.
				if (ConfigImageCache.getInstance().hasConfigImage((GameConfigItem) items.get(i))) {
					continue;
				}
				String url = ((GameConfigItem) items.get(i)).getSnapshot();
				if (TextUtils.isEmpty(url)) {
					continue;
				} else {
					// The download goes to the path the image cache would read from, so
					// hasConfigImage finds the file once the download finishes.
					String file = ConfigImageCache.getInstance().getFullPath((GameConfigItem) items.get(i));
					ImageDownloader.getInstance().enqueue(url, file);
				}
			}
		}
	}
	
	/**
	 * Orders config objects by ascending ranking through subtraction. For rankings 3 and 1 it
	 * returns 2, which puts 1 first. An object missing ranking compares as equal to everything.
	 */
	private class JsonIndexComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			try {
				return ((JSONObject) lhs).getInt("ranking") - ((JSONObject) rhs).getInt("ranking");
			} catch (JSONException e) {
				e.printStackTrace();
				return 0;
			}
		}
		
	}
	
	/**
	 * Imports configs into existing custom slots. Entries are sorted by ranking. An entry is
	 * applied only when a custom row already exists at its ranking, and then it keeps that row's
	 * id, version and ranking. A new foreground image is rendered over the old thumbnail, and the
	 * file and row are saved. Returns the titles joined with "/" followed by the suffix, or ""
	 * when configs is null.
	 */
	public String importConfigsFromArray(String appName, String pkgName, JSONArray configs) {
		synchronized (lock) {
			if (configs == null) {
				return "";
			}
			List configData = new ArrayList();
			for (int i = 0; i < configs.length(); i++) {
				try {
					// Entries that throw a JSONException are skipped, so the sorted list may be
					// shorter than the input.
					configData.add((JSONObject) configs.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Collections.sort(configData, new JsonIndexComparator());
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < configData.size(); i++) {
				try {
					JSONObject obj = (JSONObject) configData.get(i);
					int ranking = obj.getInt("ranking");
					String title = obj.getString("title");
					if (TextUtils.isEmpty(title)) {
						// Missing titles are numbered by sorted position i + 1, not by ranking.
						title = String.format("配置%d", i + 1);
					}
					GameConfigItem item = GamepadDbManager.getInstance().findGameConfigItem(pkgName, ConfigType.SCREEN_CUSTOM.getCode(), ranking);
					if (item != null) {
						// get old thumbnail
						ConfigImageCache.getInstance();
						int customType = ConfigType.SCREEN_CUSTOM.getCode();
						// The old thumbnail path is the type name, id, version, ranking and 0
						// joined by underscores. Id "42", version 3 and ranking 1 give
						// "<typeName>_42_3_1_0.png" in the type's bitmap directory.
						String imagePath = String.format("%s%s",
								ConfigFileManager.getInstance().getBmDir(item.getPackageName(), customType),
								String.format("%s_%s_%d_%d_%d.png", ConfigType.nameOf(customType),
										item.getConfigId(), item.getConfigVersion(),
										item.getConfigRanking(), 0));
						Bitmap iconBitmap = null;
						File f = new File(imagePath);
						// A missing or empty file leaves iconBitmap null, and that null is what
						// gets passed to the renderer.
						if (f.exists() && f.length() > 0) {
							iconBitmap = BitmapFactory.decodeFile(imagePath);
						}
						
						byte[] bytes = Base64.decode(obj.getString("config"), Base64.DEFAULT);
						KeyConfigModel model = null;
						// The parsed model takes the stored row's id, ranking and version, so the
						// rendered image and the saved file match the existing slot.
						model = KeyConfigLoader.parseStream(new ByteArrayInputStream(bytes));
						model.setId(item.getConfigId());
						model.setRanking(item.getConfigRanking());
						model.setVersion(item.getConfigVersion());
							
						Bitmap bitmap = ImageUtil.renderConfigImage(context, model, iconBitmap);
						
						// The rendered image uses the same name stem as the thumbnail with a
						// "_cfg.png" suffix.
						String foregroundPath = String.format("%s%s",
								ConfigFileManager.getInstance().getBmDir(item.getPackageName(), customType),
								String.format("%s_%s_%d_%d_%d_cfg.png", ConfigType.nameOf(customType),
										item.getConfigId(), item.getConfigVersion(),
										item.getConfigRanking(), 0));
						ImageUtil.saveBitmap(bitmap, foregroundPath);
						
						ConfigFileManager.getInstance().saveConfig(
								item.getPackageName(), ConfigType.SCREEN_CUSTOM, 
								bytes, item.getConfigId(), item.getConfigId(), 
								item.getConfigVersion(), item.getConfigVersion(), 
								item.getConfigRanking(), 0, 0);
						
						GamepadDbManager.getInstance().saveGameConfigItem(
								item.getPackageName(), appName, item.getConfigId(), 
								item.getConfigId(), item.getConfigRanking(), 
								item.getConfigVersion(), ConfigType.SCREEN_CUSTOM.getCode(), title);
						// Only the entry in the last sorted position gets the suffix; every
						// earlier applied entry is followed by "/".
						if (i != configData.size() - 1) {
							// 用/分割
							sb.append(title).append("/");
						} else {
							sb.append(title).append("已同步");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			GamepadDbManager.getInstance().saveConfigCache();
			
			return sb.toString();
		}
	}
	
	/**
	 * Sends every known game package name and stores the per-game flags the server returns. It is
	 * static and does not take the lock. A missing key in any game's entry throws, which is logged
	 * and stops the remaining games.
	 */
	public static void syncGameInfos() {
		List items = GamepadDbManager.getInstance().getAllGameInfos();
		if (items != null && items.size() > 0) {
			JSONArray pkgs = new JSONArray();
			for (int i = 0; i < items.size(); i++) {
				pkgs.put(((GameInfo) items.get(i)).getPackageName());
			}
			JSONArray gamePadConfigs = PadConfigApi.getGameInfos(pkgs);
			if (gamePadConfigs != null && gamePadConfigs.length() > 0) {
				try {
					JSONObject obj = gamePadConfigs.getJSONObject(0);
					if (obj.getInt("result") == 1) {
						JSONArray results = obj.getJSONArray("gameInfos");
						for (int i = 0; i < results.length(); i++) {
							obj = results.getJSONObject(i);
							String pkgName = obj.getString("gameId");
							int isSupportNormal = obj.getInt("supportMoga");
							int isSupportOriginalConfig = obj.getInt("supportOriginal");
							// Stays null when defaultConfigType is absent, and that null is passed
							// to saveGameInfo.
							Integer type = null;
							if (obj.has("defaultConfigType")) {
								obj.getInt("defaultConfigType");
								type = obj.getInt("defaultConfigType");
							}
							int isNeedVpnDefault = obj.getInt("needVpn");
							int isStopNetworkDefault = obj.getInt("stopNetWork");
							int isNeedGoogleFramework = obj.getInt("needGoogleFramework");
							String editerWords = obj.getString("editorWords");
							int isXwareInstall = obj.getInt("xpkinstall");
							int gameLanguage = obj.getInt("language");
							GamepadDbManager.getInstance().saveGameInfo(
									pkgName, 
									isSupportNormal, 
									isSupportOriginalConfig,
									type, 
									isNeedVpnDefault, 
									isStopNetworkDefault, 
									isNeedGoogleFramework, 
									editerWords, 
									isXwareInstall, 
									gameLanguage);
						}
					}
				} catch (JSONException e) {
					Logger.getInstance().logThrowable(e);
				}
			}
		}
	}
	
	/**
	 * Saves model content into the slot that matches its type and ranking. An existing row
	 * supplies the id, version, ranking, delete flag and title; otherwise the model supplies them.
	 * baseUrl and baseVersion become the base id and version, and the database row is stored under
	 * them. An IOException skips every later step, including the cache save.
	 */
	public void updateConfigModel(String name, String pkgName, KeyConfigModel model, String baseUrl, int baseVersion) {
		synchronized (lock) {
			try {
				GameConfigItem gameConfig = GamepadDbManager.getInstance().findGameConfigItem(
						pkgName, model.getType().getCode(), model.getRanking());
				String id;
				int version;
				int ranking;
				int deleted;
				String title;
				if (gameConfig == null) {
					id = model.getId();
					version = model.getVersion();
					ranking = model.getRanking();
					deleted = model.getDeleteState();
					title = model.getTitle();
				} else {
					id = gameConfig.getConfigId();
					version = gameConfig.getConfigVersion();
					ranking = gameConfig.getConfigRanking();
					deleted = gameConfig.getIsDeleted();
					title = gameConfig.getConfigTitle();
				}
				ConfigFileManager.getInstance().saveConfig(
						pkgName, ConfigType.SCREEN_CUSTOM, 
						model.toDefaultBytes(), id, baseUrl, version, baseVersion, ranking, 
						deleted, model.getDeleteState());
				GamepadDbManager.getInstance().saveGameConfigItem(
						pkgName, name, id, baseUrl, ranking, 
						baseVersion, ConfigType.SCREEN_CUSTOM.getCode(), title);
				
				// Images are renamed from the model when no row existed and from the stored row
				// otherwise, because the old image names come from whichever supplied the
				// identity.
				if (gameConfig == null) {
					ConfigImageCache.getInstance().renameKeyConfigImages(
							model, baseUrl, baseVersion, pkgName);
				} else {
					ConfigImageCache.getInstance().renameGameConfigImages(
							gameConfig, baseUrl, baseVersion, pkgName);
				}
				GamepadDbManager.getInstance().saveConfigCache();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Saves edited model content under its current identity. The resolved id and version fill both
	 * the current and base slots, so the config is not re-identified. The model is also recorded
	 * as the game's in-use config, and both caches are written. An IOException skips every later
	 * step.
	 */
	public void saveConfigModel(String name, String pkgName, KeyConfigModel model) {
		synchronized (lock) {
			try {
				GameConfigItem gameConfig = GamepadDbManager.getInstance().findGameConfigItem(
						pkgName, model.getType().getCode(), model.getRanking());
				String id;
				int version;
				int ranking;
				int deleted;
				String title;
				if (gameConfig == null) {
					id = model.getId();
					version = model.getVersion();
					ranking = model.getRanking();
					deleted = model.getDeleteState();
					title = model.getTitle();
				} else {
					id = gameConfig.getConfigId();
					version = gameConfig.getConfigVersion();
					ranking = gameConfig.getConfigRanking();
					deleted = gameConfig.getIsDeleted();
					title = gameConfig.getConfigTitle();
				}
				ConfigFileManager.getInstance().saveConfig(
						pkgName, ConfigType.SCREEN_CUSTOM, 
						model.toDefaultBytes(), id, id, version, version, ranking, 
						deleted, deleted);
				GamepadDbManager.getInstance().saveGameConfigItem(
						pkgName, name, id, id, ranking, 
						version, ConfigType.SCREEN_CUSTOM.getCode(), title);
				
				// The in-use record takes the model's own id, version, ranking and title, not the
				// values resolved from the stored row above.
				GamepadDbManager.getInstance().saveGameUseConfig(
						pkgName, 
						model.getId(), 
						model.getVersion(), 
						model.getRanking(), 
						model.getType(), 
						model.getTitle());
				
				GamepadDbManager.getInstance().saveConfigCache();
				GamepadDbManager.getInstance().saveConfigUseListCache();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Loads under the lock, so a read does not overlap a write made by another method that holds
	 * it.
	 */
	public KeyConfigModel loadConfigModel(String packageName, String cid, 
			int version, int index, int type) {
		synchronized (lock) {
			return ConfigFileManager.getInstance().loadConfig(packageName, cid, version, index, type);
		}
	}
	
	/**
	 * Writes the given title to the config row and the in-use record for this package, ranking and
	 * type, then saves only the config cache, not the use-list cache.
	 */
	public void removeConfig(String packageName, int ranking, int configType, String oldTitle) {
		synchronized (lock) {
			GamepadDbManager.getInstance().updateConfigItemTitle(packageName, ranking, configType, oldTitle);
			GamepadDbManager.getInstance().updateGameUseConfigTitle(packageName, ranking, configType, oldTitle);
			GamepadDbManager.getInstance().saveConfigCache();
		}
	}
}
