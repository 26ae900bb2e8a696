/*
 * Builds the list of config entries shown in the multi-config view for one game and config type,
 * then publishes it as a LOAD_CONFIG_LIST_FINISHED event. run reads the type, package and
 * quick-switch flag from the Bundle. Shared-screen configs are read from the share table in run
 * itself, and every other type goes through loadConfigList, which reads the game config table.
 * Both paths hand each row to addConfigItem, which drops rows with no config file, reuses or
 * renders a snapshot image and fills the view model. postConfigList then sends the view models
 * together with the raw database rows.
 */
package com.prirevo.gamepad.service.configmanager;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.prirevo.gamepad.service.image.ConfigImageCache;
import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.db.model.GameConfigItem;
import com.prirevo.gamepad.service.db.model.UseShareConfigItem;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview.MultiConfigViewModel;
import com.prirevo.gamepad.service.util.DeviceInfo;
import com.prirevo.gamepad.service.util.ImageUtil;
import com.prirevo.gamepad.service.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;

final class ConfigListLoadTask
  implements Runnable
{
  /**
   * Supplies the context that addConfigItem passes to ImageUtil when it has to render a snapshot.
   */
  final ConfigLoaderManager manager;
  /**
   * Expected keys are "type", "packageName" and "isQuickSwitch". Bundle getters return 0, null or
   * false when a key is absent.
   */
  final Bundle args;

  ConfigListLoadTask(ConfigLoaderManager paramConfigLoaderManager, Bundle paramBundle)
  {
    this.manager = paramConfigLoaderManager;
    this.args = paramBundle;
  }

  /**
   * Parameters in order: snapshot file path, decode size in px, package name, label (fromUser or
   * nickname), config id, version, title, row position, ranking, config type and quick-switch
   * flag. The view model gets the config id as its title, the type as its order index, the ranking
   * as its group index, the package as its path and the row position as its variant index.
   */
  private void addConfigItem(ArrayList<MultiConfigViewModel> paramArrayList, String paramString1, int paramInt1, String paramString2, String paramString3, String paramString4, int paramInt2, String paramString5, int paramInt3, int paramInt4, int paramInt5, boolean paramBoolean)
  {
    // Only rows whose config file exists become entries. Otherwise the snapshot path is logged and
    // nothing is added, so later list positions no longer match row positions.
    if (ConfigFileManager.getInstance().hasConfig(paramString2, paramString4, paramInt2, paramInt4, paramInt5))
    {
      MultiConfigViewModel localMultiConfigViewModel = new MultiConfigViewModel();
      // The snapshot is decoded sampled to a square of paramInt1 px, which both callers set to
      // 80dp converted to px.
      Bitmap localBitmap = ImageUtil.decodeSampledFile(paramString1, paramInt1, paramInt1);
      if (localBitmap == null)
      {
        // no cached snapshot: render one from the config and store it
        KeyConfigModel localKeyConfigModel = ConfigFileManager.getInstance().loadConfig(paramString2, paramString4, paramInt2, paramInt4, paramInt5);
        Bitmap localBitmap1 = ImageUtil.renderConfigImage(this.manager.context, localKeyConfigModel, null);
        // If rendering also yields null, the entry is still added, just without an image.
        if (localBitmap1 != null)
        {
          ImageUtil.saveBitmap(localBitmap1, paramString1);
          localMultiConfigViewModel.setImage(localBitmap1);
        }
      }
      else
      {
        localMultiConfigViewModel.setImage(localBitmap);
      }
      // Quick-switch mode takes precedence, so in quick switch even custom-type rows become
      // QUICKSWITCH. Only custom-type rows outside quick switch become EDIT.
      if (paramBoolean)
        localMultiConfigViewModel.setType(MultiConfigViewModel.MultiConfigViewType.QUICKSWITCH);
      else if (paramInt5 == ConfigType.SCREEN_CUSTOM.getCode())
        localMultiConfigViewModel.setType(MultiConfigViewModel.MultiConfigViewType.EDIT);
      else
        localMultiConfigViewModel.setType(MultiConfigViewModel.MultiConfigViewType.NORMAL);
      localMultiConfigViewModel.setTitle(paramString4);
      localMultiConfigViewModel.setOrderIndex(paramInt5);
      localMultiConfigViewModel.setGroupIndex(paramInt4);
      localMultiConfigViewModel.setPath(paramString2);
      localMultiConfigViewModel.setLabel(paramString3);
      localMultiConfigViewModel.setVariantIndex(paramInt3);
      // The fallback summary is numbered from the list size before this add. In quick switch, with
      // native and moga already present, the first untitled row gets 配置3, and rows dropped earlier
      // are not counted.
      if (TextUtils.isEmpty(paramString5))
      {
        Object[] arrayOfObject = new Object[1];
        arrayOfObject[0] = Integer.valueOf(1 + paramArrayList.size());
        localMultiConfigViewModel.setSummary(String.format("配置%d", arrayOfObject));
      }
      else
      {
        localMultiConfigViewModel.setSummary(paramString5);
      }
      paramArrayList.add(localMultiConfigViewModel);
    }
    else
    {
      Logger.getInstance().logFormatted("cannot find config file %s", new Object[] { paramString1 });
    }
  }

  private void loadConfigList(String paramString, int paramInt, boolean paramBoolean)
  {
    // The cast assumes the database returns an ArrayList. That list is also sent unchanged as
    // "game_items".
    ArrayList localArrayList1 = (ArrayList)GamepadDbManager.getInstance().getGameConfigItems(paramString, paramInt);
    ArrayList localArrayList2 = new ArrayList();
    // Snapshot paths are formed by appending each row's image file name directly to this directory
    // string.
    String str1 = ConfigFileManager.getInstance().getBmDir(paramString, paramInt);
    int i = DeviceInfo.dipToPx(80.0F);
    // Quick switch starts the list with two fixed entries, native and moga. Their order index is
    // the requested type, and they have no image or config file.
    if (paramBoolean)
    {
      MultiConfigViewModel localMultiConfigViewModel3 = new MultiConfigViewModel();
      localMultiConfigViewModel3.setTitle("native");
      localMultiConfigViewModel3.setSummary("原生模式");
      localMultiConfigViewModel3.setOrderIndex(paramInt);
      localMultiConfigViewModel3.setType(MultiConfigViewModel.MultiConfigViewType.QUICKSWITCH_NATIVE);
      localArrayList2.add(localMultiConfigViewModel3);
      MultiConfigViewModel localMultiConfigViewModel4 = new MultiConfigViewModel();
      localMultiConfigViewModel4.setTitle("moga");
      localMultiConfigViewModel4.setSummary("MOGA模式");
      localMultiConfigViewModel4.setOrderIndex(paramInt);
      localMultiConfigViewModel4.setType(MultiConfigViewModel.MultiConfigViewType.QUICKSWITCH_MOGA);
      localArrayList2.add(localMultiConfigViewModel4);
    }
    // The loop index j is passed as the row position and becomes the entry's variant index.
    for (int j = 0; j < localArrayList1.size(); j++)
    {
      GameConfigItem localGameConfigItem = (GameConfigItem)localArrayList1.get(j);
      Object[] arrayOfObject1 = new Object[2];
      arrayOfObject1[0] = str1;
      ConfigImageCache.getInstance();
      arrayOfObject1[1] = ConfigImageCache.getFileName(localGameConfigItem);
      addConfigItem(localArrayList2, String.format("%s%s", arrayOfObject1), i, localGameConfigItem.getPackageName(), localGameConfigItem.getFromUser(), localGameConfigItem.getConfigId(), localGameConfigItem.getConfigVersion(), localGameConfigItem.getConfigTitle(), j, localGameConfigItem.getConfigRanking(), localGameConfigItem.getConfigType(), paramBoolean);
    }
    // The add entry exists only for the custom type outside quick switch, and it always goes last.
    if ((paramInt == ConfigType.SCREEN_CUSTOM.getCode()) && (!paramBoolean))
    {
      MultiConfigViewModel localMultiConfigViewModel2 = new MultiConfigViewModel();
      localMultiConfigViewModel2.switchToAdd();
      localArrayList2.add(localMultiConfigViewModel2);
    }
    Logger localLogger = Logger.getInstance();
    Object[] arrayOfObject = new Object[1];
    arrayOfObject[0] = Boolean.valueOf(paramBoolean);
    localLogger.logFormatted("on load list finished %b", arrayOfObject);
    postConfigList(localArrayList2, localArrayList1, paramBoolean);
  }

  /**
   * ArrayList is Serializable, which lets the view-model list travel in the Bundle under "images"
   * next to "game_items" and "isQuickSwitch".
   */
  private static void postConfigList(ArrayList<MultiConfigViewModel> paramArrayList, Serializable paramSerializable, boolean paramBoolean)
  {
    Bundle localBundle = new Bundle();
    localBundle.putSerializable("images", paramArrayList);
    localBundle.putSerializable("game_items", paramSerializable);
    localBundle.putBoolean("isQuickSwitch", paramBoolean);
    EventDispatcher.getInstance().dispatchEvent(4, EventType.LOAD_CONFIG_LIST_FINISHED, localBundle);
  }

  @Override
  public final void run()
  {
    int i = this.args.getInt("type");
    String str = this.args.getString("packageName");
    boolean bool = this.args.getBoolean("isQuickSwitch");
    // Shared configs use the user's nickname as the label, and they never get native, moga or add
    // entries, whatever the quick-switch flag is.
    if (i == ConfigType.SCREEN_SHARE.getCode())
    {
      ArrayList localArrayList1 = (ArrayList)GamepadDbManager.getInstance().getUseShareConfigsByPackage(str);
      ArrayList localArrayList2 = new ArrayList();
      String str1 = ConfigFileManager.getInstance().getBmDir(str, i);
      int j = DeviceInfo.dipToPx(80.0F);
      for (int k = 0; k < localArrayList1.size(); k++)
      {
        UseShareConfigItem localUseShareConfigItem = (UseShareConfigItem)localArrayList1.get(k);
        Object[] arrayOfObject = new Object[2];
        arrayOfObject[0] = str1;
        ConfigImageCache.getInstance();
        // Shared rows name their snapshot file with getConfigFileName, while game rows in
        // loadConfigList use getFileName.
        arrayOfObject[1] = ConfigImageCache.getConfigFileName(localUseShareConfigItem);
        addConfigItem(localArrayList2, String.format("%s%s", arrayOfObject), j, localUseShareConfigItem.getPackageName(), localUseShareConfigItem.getNickName(), localUseShareConfigItem.getConfigId(), localUseShareConfigItem.getConfigVersion(), localUseShareConfigItem.getConfigTitle(), k, localUseShareConfigItem.getConfigRanking(), localUseShareConfigItem.getConfigType(), bool);
      }
      postConfigList(localArrayList2, localArrayList1, bool);
      return;
    }
    loadConfigList(str, i, bool);
  }
}
