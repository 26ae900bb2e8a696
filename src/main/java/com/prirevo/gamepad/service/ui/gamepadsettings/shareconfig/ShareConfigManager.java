/*
 * Front end for shared-config work. Requests are wrapped in task objects and queued on
 * TaskExecutor, so each call returns at once and its results reach the supplied callback later.
 * Local state is a marker file per config name under basePath that records the "my model" toggle.
 * Saving or removing a shared config writes through GamepadDbManager and ConfigFileManager. Only
 * setBasePath and the two marker methods need the singleton instance; all other methods are
 * static.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig;

import android.content.Context;
import android.util.Base64;

import com.prirevo.gamepad.service.ResourceIds;
import com.prirevo.gamepad.service.download.TaskExecutor;
import com.prirevo.gamepad.service.configmanager.ConfigFileManager;
import com.prirevo.gamepad.service.configmanager.ConfigType;
import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.net.state.NetworkState;
import com.prirevo.gamepad.service.net.state.NetworkStateDetector;
import com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.callback.LikeCallback;
import com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.callback.MessageCallback;
import com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.callback.PageCallback;
import com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.task.ConfigDownloadTask;
import com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.task.ConfigListTask;
import com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.task.LikeTask;
import com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.task.ReportTask;
import com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.task.ResultCallback;
import com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.task.ShareTask;

import java.io.File;
import java.io.IOException;

public final class ShareConfigManager
{
  private static ShareConfigManager instance = null;
  /**
   * Root folder for marker files. Set it before calling setCheckMarked or isCheckMarked, because
   * both build their paths from it.
   */
  private String basePath = "";

  private ShareConfigManager()
  {
  }

  /**
   * Creates the single instance lazily; synchronized so two threads cannot each create one.
   */
  public static synchronized ShareConfigManager getInstance()
  {
    if (instance == null)
      instance = new ShareConfigManager();
    return instance;
  }

  public final void setBasePath(String paramString)
  {
    this.basePath = paramString;
  }

  // The checked state is kept as a marker file in the config's folder.
  public final void setCheckMarked(String paramString, boolean paramBoolean)
  {
    // The path is basePath/name/checkmymodel; for example, base /data/cfg and name pkg give
    // /data/cfg/pkg/checkmymodel.
    String str = String.format("%s/%s/checkmymodel", new Object[] { this.basePath, paramString });
    File localFile = new File(str);
    if (paramBoolean)
    {
      if (!localFile.exists())
        try
        {
          // createNewFile throws IOException if the config's folder is missing. In that case the
          // error is printed and the mark stays off.
          localFile.createNewFile();
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
        }
    }
    else
      localFile.delete();
  }

  public final boolean isCheckMarked(String paramString)
  {
    String str = String.format("%s/%s/checkmymodel", new Object[] { this.basePath, paramString });
    // The mark is whatever is on disk, so it persists across view instances.
    return new File(str).exists();
  }

  // Returns -1 without network, -4 if a config is already stored and not forced, 0 once the task is queued.
  public static int importConfig(Context paramContext, String paramString, boolean paramBoolean)
  {
    if (NetworkStateDetector.detectNetworkState() == NetworkState.UNAVAILABLE)
      return -1;
    // With the force flag set, a config already stored for the package does not block a new
    // request.
    if ((!paramBoolean) && (GamepadDbManager.getInstance().getShareConfigByPackage(paramString) != null))
      return -4;
    TaskExecutor.execute(new ShareTask(paramContext, paramString));
    return 0;
  }

  public static void loadConfigDetail(LikeCallback paramLikeCallback, String paramString)
  {
    // Queues a LikeTask for the given scid; its outcome goes to the LikeCallback. ShareConfigView
    // calls this when a like is clicked.
    TaskExecutor.execute(new LikeTask(paramString, paramLikeCallback));
  }

  public static void queryConfigPage(String paramString1, String paramString2, int paramInt1, int paramInt2, PageCallback paramPageCallback)
  {
    // Queues a ConfigListTask. ShareConfigView passes the config name, the keyword, the 1-based
    // page to fetch and the last known page count.
    TaskExecutor.execute(new ConfigListTask(paramPageCallback, paramString1, paramString2, paramInt1, paramInt2));
  }

  public static void submitLike(ResultCallback paramResultCallback, String paramString, int paramInt)
  {
    // Queues a ReportTask with the given string and number; the result goes to the ResultCallback.
    TaskExecutor.execute(new ReportTask(paramResultCallback, paramString, paramInt));
  }

  public static void useSharedConfig(MessageCallback paramMessageCallback, String nickName, String packageName, String scid)
  {
    // Queues a ConfigDownloadTask for the chosen shared config. Its messages go to the
    // MessageCallback, which ShareConfigView shows as the title.
    TaskExecutor.execute(new ConfigDownloadTask(paramMessageCallback, nickName, packageName, scid));
  }

  public static void saveSharedConfig(String nickName, String packageName, String scid, String configId, String contentBase64, int ranking, int version, String title)
  {
    // The database record is written first. The decoded content is then saved as a SCREEN_SHARE
    // config file, with configId and version each passed twice.
    GamepadDbManager.getInstance().saveUseShareConfig(nickName, packageName, scid, configId, ranking, version, ConfigType.SCREEN_SHARE.getCode(), title);
    // Base64.decode uses DEFAULT flags and throws IllegalArgumentException on malformed input.
    ConfigFileManager.getInstance().saveConfig(packageName, ConfigType.SCREEN_SHARE, Base64.decode(contentBase64, Base64.DEFAULT), configId, configId, version, version, ranking, 0, 0);
  }

  public static void removeSharedConfig(String paramString)
  {
    ConfigFileManager.getInstance().deleteConfig(paramString, ConfigType.SCREEN_SHARE.getCode());
  }

  public static int getLevelIcon(int paramInt)
  {
    // Levels 1 to 6 map to their own icons; 0, negative values and anything above 6 all give
    // levelIcon1.
    return paramInt == 1 ? ResourceIds.levelIcon1 : paramInt == 2 ? ResourceIds.levelIcon2 : paramInt == 3 ? ResourceIds.levelIcon3 : paramInt == 4 ? ResourceIds.levelIcon4 : paramInt == 5 ? ResourceIds.levelIcon5 : paramInt == 6 ? ResourceIds.levelIcon6 : ResourceIds.levelIcon1;
  }
}
