/*
 * Chooses the key config a game should start with and announces it to the rest of the service. run
 * acts only when the IS_IN_MY_GAME_LIST action answers true for the package. It first tries the
 * game's last-used config from the database and completes it through applyUseConfig. If there is
 * none and no custom configs are stored, it requests this game's configs from the server, and
 * loadConfigsFromJson stores their files and rows and queues snapshot downloads. It then picks
 * native or moga from the game info, else the first default config, else the first custom config,
 * else native. Finally it dispatches the chosen model, broadcasts its mode and saves it as the
 * game's use config.
 */
package com.prirevo.gamepad.service.configmanager;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.prirevo.gamepad.service.configmanager.imagecache.ImageDownloader;
import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.db.model.BaseConfigItem;
import com.prirevo.gamepad.service.db.model.GameConfigItem;
import com.prirevo.gamepad.service.db.model.GameInfo;
import com.prirevo.gamepad.service.db.model.GameUseConfig;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.net.PadConfigApi;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.DeviceInfo;
import com.prirevo.gamepad.service.util.Logger;
import com.prirevo.gamepad.service.util.UuidStore;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ConfigLoadTask
  implements Runnable
{
  /**
   * Gives run the context used for sendBroadcast.
   */
  final ConfigLoaderManager manager;
  /**
   * Copied into the model's userClick flag before dispatch.
   */
  final boolean isQuickSwitch;
  final String packageName;

  ConfigLoadTask(ConfigLoaderManager paramConfigLoaderManager, String paramString, boolean paramBoolean)
  {
    this.manager = paramConfigLoaderManager;
    this.packageName = paramString;
    this.isQuickSwitch = paramBoolean;
  }

  /**
   * Fills the display fields of a model reloaded from the last-used config. A stored title is
   * enough for non-shared types, but shared configs need both a nickname and a title. Otherwise
   * the matching list for the package and type is scanned for the same config id, and that row's
   * title, its position as the index and, for shared configs, its nickname are copied. When no id
   * matches, the model keeps what loadConfig gave it.
   */
  private static void applyUseConfig(KeyConfigModel paramKeyConfigModel, GameUseConfig paramGameUseConfig)
  {
    if (paramGameUseConfig.getConfigType() == ConfigType.SCREEN_SHARE.getCode())
    {
      if ((!TextUtils.isEmpty(paramGameUseConfig.getNickName())) && (!TextUtils.isEmpty(paramGameUseConfig.getConfigTitle())))
      {
        paramKeyConfigModel.setFromUser(paramGameUseConfig.getNickName());
        paramKeyConfigModel.setTitle(paramGameUseConfig.getConfigTitle());
      }
      else
      {
        List localList = GamepadDbManager.getInstance().getUseShareConfigsByPackage(paramGameUseConfig.getPackageName());
        if ((localList != null) && (localList.size() > 0))
          for (int i = 0; i < localList.size(); i++)
          {
            BaseConfigItem localBaseConfigItem = (BaseConfigItem)localList.get(i);
            if (localBaseConfigItem.getConfigId().equals(paramGameUseConfig.getConfigId()))
            {
              paramKeyConfigModel.setTitle(localBaseConfigItem.getConfigTitle());
              // Index is the position in the database list, the same order ConfigListLoadTask uses
              // to build rows.
              paramKeyConfigModel.setIndex(i);
              paramKeyConfigModel.setFromUser(localBaseConfigItem.getNickName());
              return;
            }
          }
      }
    }
    else if (!TextUtils.isEmpty(paramGameUseConfig.getConfigTitle()))
    {
      paramKeyConfigModel.setTitle(paramGameUseConfig.getConfigTitle());
    }
    else
    {
      List localList1 = GamepadDbManager.getInstance().getGameConfigItems(paramGameUseConfig.getPackageName(), paramGameUseConfig.getConfigType());
      if ((localList1 != null) && (localList1.size() > 0))
        for (int j = 0; j < localList1.size(); j++)
        {
          BaseConfigItem localBaseConfigItem1 = (BaseConfigItem)localList1.get(j);
          if (localBaseConfigItem1.getConfigId().equals(paramGameUseConfig.getConfigId()))
          {
            paramKeyConfigModel.setTitle(localBaseConfigItem1.getConfigTitle());
            paramKeyConfigModel.setIndex(j);
            return;
          }
        }
    }
  }

  /**
   * Expected JSON: "result" must be 1, "configs" must be a non-empty array, and "fromUser",
   * "avatarNum" and "createTime" are optional top-level values. Each entry needs "content", "cid",
   * "version", "ranking", "mode", "snapshot" and "title".
   */
  private static void loadConfigsFromJson(String packageName, String appLabel, JSONObject paramJSONObject, ConfigType paramConfigType)
  {
    try
    {
      if (paramJSONObject == null)
      {
        Logger.getInstance().error("default configs is empty");
        return;
      }
      // getInt throws JSONException if "result" is missing, which lands in the silent catch at the
      // end.
      if (paramJSONObject.getInt("result") != 1)
      {
        Logger.getInstance().error("request default config occor error " + paramJSONObject.getString("error"));
        return;
      }
      JSONArray localJSONArray = paramJSONObject.getJSONArray("configs");
      if ((localJSONArray == null) || (localJSONArray.length() <= 0))
      {
        Logger.getInstance().error("config array is empty");
        return;
      }
      // Absent optional fields fall back to an empty fromUser, zero avatarNum and zero createTime
      // for every entry.
      String fromUser = "";
      long createTime = 0L;
      int avatarNum = 0;
      if (paramJSONObject.has("fromUser"))
        fromUser = paramJSONObject.getString("fromUser");
      if (paramJSONObject.has("avatarNum"))
        avatarNum = paramJSONObject.getInt("avatarNum");
      if (paramJSONObject.has("createTime"))
        createTime = paramJSONObject.getLong("createTime");
      for (int index = 0; index < localJSONArray.length(); index++)
      {
        JSONObject localJSONObject = localJSONArray.getJSONObject(index);
        ConfigFileManager.getInstance();
        // content is Base64 with default flags. An entry whose content does not parse to a model is
        // skipped without stopping the rest.
        KeyConfigModel localKeyConfigModel = ConfigFileManager.parseConfig(new ByteArrayInputStream(Base64.decode(localJSONObject.getString("content"), Base64.DEFAULT)));
        if (localKeyConfigModel == null)
          continue;
        localKeyConfigModel.setFromUser(fromUser);
        // The type from the caller replaces whatever type the parsed content carried, so the
        // defaultConfigs block is stored as SCREEN_DEFAULT and the myConfigs block as
        // SCREEN_CUSTOM.
        localKeyConfigModel.setType(paramConfigType.getCode());
        localKeyConfigModel.setId(localJSONObject.getString("cid"));
        localKeyConfigModel.setVersion(localJSONObject.getInt("version"));
        localKeyConfigModel.setRanking(localJSONObject.getInt("ranking"));
        localKeyConfigModel.setMode(localJSONObject.getString("mode"));
        String snapshotUrl = localJSONObject.getString("snapshot");
        String title = localJSONObject.getString("title");
        // The fallback title is numbered from 1 by array position: index = 2 gives 配置3. Skipped
        // entries still count toward the position.
        if (TextUtils.isEmpty(title))
          title = String.format("配置%d", Integer.valueOf(index + 1));
        localKeyConfigModel.setTitle(title);
        // The snapshot target is the package and type's bitmap directory followed by the model's
        // image name, the same location ConfigListLoadTask reads before rendering its own image.
        String snapshotPath = String.format("%s%s", new Object[] { ConfigFileManager.getInstance().getBmDir(packageName, paramConfigType.getCode()), localKeyConfigModel.getConfigImageName() });
        ImageDownloader.getInstance().enqueue(snapshotUrl, snapshotPath);
        // The database row is written before the config file. If saveConfig then throws
        // IOException, the row stays, the trace is printed and the loop moves on.
        GamepadDbManager.getInstance().saveGameConfigItemFull(packageName, fromUser, createTime, avatarNum, appLabel, localKeyConfigModel.getId(), localKeyConfigModel.getId(), localKeyConfigModel.getRanking(), localKeyConfigModel.getVersion(), paramConfigType.getCode(), title, snapshotUrl);
        try
        {
          ConfigFileManager.getInstance().saveConfig(packageName, paramConfigType, localKeyConfigModel.toDefaultBytes(), localKeyConfigModel.getId(), localKeyConfigModel.getId(), localKeyConfigModel.getVersion(), localKeyConfigModel.getVersion(), localKeyConfigModel.getRanking(), localKeyConfigModel.getDeleteState(), localKeyConfigModel.getDeleteState());
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
        }
      }
      // Runs only after every entry is handled. A JSONException from any entry, such as a missing
      // "cid", skips the remaining entries and this cache save without logging anything.
      GamepadDbManager.getInstance().saveConfigCache();
    }
    catch (JSONException localJSONException)
    {
    }
  }

  @Override
  public final void run()
  {
    // The cast assumes the action returns a Boolean. Packages outside the game list get no event,
    // broadcast or database write.
    if (((Boolean)EventDispatcher.getInstance().invokeAction(ActionType.IS_IN_MY_GAME_LIST, this.packageName)).booleanValue())
    {
      String str1 = this.packageName;
      String str2 = AppInfo.getAppLabel(this.packageName);
      Logger.getInstance().error("syncUseConfig-----------> enter!");
      GameUseConfig localGameUseConfig = GamepadDbManager.getInstance().getGameUseConfig(str1);
      KeyConfigModel localKeyConfigModel;
      if (localGameUseConfig != null)
      {
        Logger.getInstance().error("syncUseConfig----------->  ConfigLoaderManager found last used config!");
        Logger.getInstance().error("syncUseConfig----------->  ConfigLoaderManager found last used config is:" + localGameUseConfig.getConfigId());
        // The ids "native" and "moga" have no config file, so their model is rebuilt from the
        // stored fields alone.
        if ((!localGameUseConfig.getConfigId().equals("native")) && (!localGameUseConfig.getConfigId().equals("moga")))
        {
          // A null result here is not retried from other sources; it falls through to the native
          // defaults further down.
          localKeyConfigModel = ConfigFileManager.getInstance().loadConfig(localGameUseConfig.getPackageName(), localGameUseConfig.getConfigId(), localGameUseConfig.getConfigVersion(), localGameUseConfig.getConfigRanking(), localGameUseConfig.getConfigType());
          if (localKeyConfigModel != null)
            applyUseConfig(localKeyConfigModel, localGameUseConfig);
        }
        else
        {
          localKeyConfigModel = new KeyConfigModel();
          localKeyConfigModel.setTitle(localGameUseConfig.getConfigTitle());
          localKeyConfigModel.setId(localGameUseConfig.getConfigId());
          localKeyConfigModel.setRanking(localGameUseConfig.getConfigRanking());
          localKeyConfigModel.setType(localGameUseConfig.getConfigType());
          localKeyConfigModel.setVersion(localGameUseConfig.getConfigVersion());
        }
      }
      else
      {
        Logger.getInstance().error("syncUseConfig-----------> ConfigLoaderManager not found last used config!");
        // Only the custom type is counted, so the server sync also runs when stored default
        // configs exist but custom ones do not.
        int i = ConfigType.SCREEN_CUSTOM.getCode();
        List localList1 = GamepadDbManager.getInstance().getGameConfigItems(str1, i);
        // no custom configs stored locally: fetch this game's configs from the server
        if ((localList1 == null) || (localList1.size() <= 0))
        {
          try
          {
            JSONArray localJSONArray1 = new JSONArray();
            JSONObject localJSONObject1 = new JSONObject();
            localJSONObject1.put("gameId", str1);
            localJSONObject1.put("getType", 3);
            localJSONObject1.put("defaultConfigs", new JSONArray());
            localJSONObject1.put("myConfigs", new JSONArray());
            localJSONArray1.put(localJSONObject1);
            String str3 = (String)EventDispatcher.getInstance().invokeAction(ActionType.GET_PRIREVO_GAMEPAD_SERIALNUMBER_ACTION);
            // The request carries device model, screen size, density, IMEI, MAC address, a stored
            // UUID and the gamepad serial number from the dispatcher action, along with the
            // one-game request array.
            JSONArray localJSONArray2 = PadConfigApi.syncGamePadConfigs(Build.MODEL, DeviceInfo.getScreenWidth(), DeviceInfo.getScreenHeight(), DeviceInfo.getImei(), DeviceInfo.getMacAddress(), UuidStore.getUuid(), str3, DeviceInfo.getDensity(), localJSONArray1);
            if (localJSONArray2 != null)
            {
              // Only the first element of the response array and the first element of its
              // "configs" array are read.
              JSONObject localJSONObject2 = localJSONArray2.getJSONObject(0);
              if (localJSONObject2.getInt("result") == 1)
              {
                JSONObject localJSONObject3 = localJSONObject2.getJSONArray("configs").getJSONObject(0);
                if (localJSONObject3.has("defaultConfigs"))
                  loadConfigsFromJson(str1, str2, localJSONObject3.getJSONObject("defaultConfigs"), ConfigType.SCREEN_DEFAULT);
                if (localJSONObject3.has("myConfigs"))
                  loadConfigsFromJson(str1, str2, localJSONObject3.getJSONObject("myConfigs"), ConfigType.SCREEN_CUSTOM);
              }
            }
          }
          catch (JSONException localJSONException)
          {
            localJSONException.printStackTrace();
          }
        }
        // Game info is checked only when no last-used config exists. A native or moga flag there
        // overrides any configs the sync just stored.
        GameInfo localGameInfo = GamepadDbManager.getInstance().getGameInfo(str1);
        if ((localGameInfo != null) && (localGameInfo.isNativeDefaultConfigType()))
        {
          Logger.getInstance().error("syncUseConfig-----------> gameinfo has data and is native default type!");
          localKeyConfigModel = new KeyConfigModel();
          localKeyConfigModel.setTitle("原生模式");
          localKeyConfigModel.setId("native");
          localKeyConfigModel.setRanking(0);
          localKeyConfigModel.setType(ConfigType.SCREEN_DEFAULT.getCode());
          localKeyConfigModel.setVersion(0);
        }
        else if ((localGameInfo != null) && (localGameInfo.isMogaDefaultConfigType()))
        {
          Logger.getInstance().error("syncUseConfig-----------> gameinfo has data and is moga default type!");
          localKeyConfigModel = new KeyConfigModel();
          localKeyConfigModel.setTitle("MOGA模式");
          localKeyConfigModel.setId("moga");
          localKeyConfigModel.setRanking(0);
          localKeyConfigModel.setType(ConfigType.SCREEN_DEFAULT.getCode());
          localKeyConfigModel.setVersion(0);
        }
        else
        {
          // The first default row wins and gets index 0 with its database title. Custom rows are
          // used only when no default rows exist.
          List localList2 = GamepadDbManager.getInstance().getGameConfigItems(str1, ConfigType.SCREEN_DEFAULT.getCode());
          if ((localList2 != null) && (localList2.size() > 0))
          {
            Logger.getInstance().error("syncUseConfig-----------> found local system screen config !");
            GameConfigItem localGameConfigItem = (GameConfigItem)localList2.get(0);
            localKeyConfigModel = ConfigFileManager.getInstance().loadConfig(localGameConfigItem.getPackageName(), localGameConfigItem.getConfigId(), localGameConfigItem.getConfigVersion(), localGameConfigItem.getConfigRanking(), localGameConfigItem.getConfigType());
            if (localKeyConfigModel != null)
            {
              localKeyConfigModel.setTitle(localGameConfigItem.getConfigTitle());
              localKeyConfigModel.setIndex(0);
            }
          }
          else
          {
            List localList3 = GamepadDbManager.getInstance().getGameConfigItems(str1, ConfigType.SCREEN_CUSTOM.getCode());
            if ((localList3 != null) && (localList3.size() > 0))
            {
              Logger.getInstance().error("syncUseConfig-----------> found local custom screen config !");
              GameConfigItem localGameConfigItem1 = (GameConfigItem)localList3.get(0);
              localKeyConfigModel = ConfigFileManager.getInstance().loadConfig(localGameConfigItem1.getPackageName(), localGameConfigItem1.getConfigId(), localGameConfigItem1.getConfigVersion(), localGameConfigItem1.getConfigRanking(), localGameConfigItem1.getConfigType());
              if (localKeyConfigModel != null)
              {
                localKeyConfigModel.setTitle(localGameConfigItem1.getConfigTitle());
                localKeyConfigModel.setIndex(0);
              }
            }
            else
            {
              localKeyConfigModel = null;
            }
          }
        }
      }
      // Catches every path that ended without a model, including a failed loadConfig, and uses the
      // same native values as the game-info branch.
      if (localKeyConfigModel == null)
      {
        Logger.getInstance().error(" no config give it a default config!");
        localKeyConfigModel = new KeyConfigModel();
        localKeyConfigModel.setTitle("原生模式");
        localKeyConfigModel.setId("native");
        localKeyConfigModel.setRanking(0);
        localKeyConfigModel.setType(ConfigType.SCREEN_DEFAULT.getCode());
        localKeyConfigModel.setVersion(0);
      }
      try
      {
        localKeyConfigModel.setUserClick(this.isQuickSwitch);
        localKeyConfigModel.setPackageName(str1);
        // The full model is dispatched before the mode events, and every dispatch here uses the
        // same first argument, 4.
        EventDispatcher.getInstance().dispatchEvent(4, EventType.LOAD_AND_SYNC_CONFIG_FINISHED, localKeyConfigModel);
        Intent localIntent = new Intent("com.prirevo.gamepad.configmodeselect.broadcast");
        // Native clears the config and moga clears with CLEAR_OMIT_CONFIG; any other id selects
        // mapping mode and sends the model serialized with toBytes(true). The intent's "mode"
        // extra carries the matching event value.
        if (localKeyConfigModel.isNativeConfig())
        {
          EventDispatcher.getInstance().dispatchEvent(4, EventType.CLEAR_CONFIG, Integer.valueOf(0));
          EventDispatcher.getInstance().dispatchEvent(4, EventType.NATIVE_MODE_SELECT, null);
          localIntent.putExtra("mode", EventType.NATIVE_MODE_SELECT.getValue());
        }
        else if (localKeyConfigModel.isMogaConfig())
        {
          EventDispatcher.getInstance().dispatchEvent(4, EventType.CLEAR_OMIT_CONFIG, Integer.valueOf(0));
          EventDispatcher.getInstance().dispatchEvent(4, EventType.MOGA_MODE_SELECT, null);
          localIntent.putExtra("mode", EventType.MOGA_MODE_SELECT.getValue());
        }
        else
        {
          EventDispatcher.getInstance().dispatchEvent(4, EventType.MAPPING_MODE_SELECT, null);
          // If toBytes throws IOException, MAPPING_MODE_SELECT has already gone out, but the
          // broadcast and the saving of the use config are skipped.
          EventDispatcher.getInstance().dispatchEvent(4, EventType.SYNC_CONFIG, localKeyConfigModel.toBytes(true));
          localIntent.putExtra("mode", EventType.MAPPING_MODE_SELECT.getValue());
        }
        this.manager.context.sendBroadcast(localIntent);
        // Saving makes the next run take the last-used branch with this id, version, ranking, type
        // and title.
        GamepadDbManager.getInstance().saveGameUseConfig(str1, localKeyConfigModel.getId(), localKeyConfigModel.getVersion(), localKeyConfigModel.getRanking(), localKeyConfigModel.getType(), localKeyConfigModel.getTitle());
        GamepadDbManager.getInstance().saveConfigUseListCache();
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
    }
  }
}
