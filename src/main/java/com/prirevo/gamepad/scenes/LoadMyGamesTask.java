/*
 * Loads the user's saved games in the background and hands the result to MyGamesScene on the
 * render thread. doInBackground fills the list. onPostExecute then hides the loading indicator on
 * the Android UI thread and posts MyGamesLoadedRunnable through Gdx.app.
 */
package com.prirevo.gamepad.scenes;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.badlogic.gdx.Gdx;
import com.prirevo.gamepad.data.model.AppInfoModel;
import com.prirevo.gamepad.service.db.game.model.GameModel;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.util.AppInfo;

import java.util.ArrayList;
import java.util.List;

final class LoadMyGamesTask extends AsyncTask<Void, Object, List<AppInfoModel>>
{
  final MyGamesScene scene;

  private LoadMyGamesTask(MyGamesScene scene)
  {
    this.scene = scene;
  }

  /**
   * Package-visible entry point; the byte argument is ignored and the call only delegates to the
   * private constructor.
   */
  LoadMyGamesTask(MyGamesScene scene, byte unused)
  {
    this(scene);
  }

  @Override
  protected final List<AppInfoModel> doInBackground(Void[] paramArrayOfVoid)
  {
    ArrayList<AppInfoModel> localArrayList = new ArrayList<AppInfoModel>();
    fillAppList(localArrayList);
    return localArrayList;
  }

  @Override
  protected final void onPostExecute(List<AppInfoModel> paramList)
  {
    // Loading is hidden before the null check, so the indicator clears whatever the result.
    this.scene.sceneManager.hideLoading();
    if (paramList != null)
      Gdx.app.postRunnable(new MyGamesLoadedRunnable(this, paramList));
  }

  @Override
  protected final void onPreExecute()
  {
  }

  // Collects the saved games that are still installed on the device
  private static void fillAppList(List<AppInfoModel> appList)
  {
    GameModel[] gameList = (GameModel[])EventDispatcher.getInstance().invokeAction(ActionType.GET_MY_GAME_LIST);
    if ((gameList != null) && (gameList.length > 0))
    {
      for (int i = 0; i < gameList.length; i++)
      {
        GameModel game = gameList[i];
        // The saved game's name is used as the package name to look up; a null PackageInfo drops
        // the entry.
        PackageInfo pkg = AppInfo.getPackageInfo2(game.getName());
        if (pkg == null)
          continue;
        AppInfoModel appInfo = new AppInfoModel();
        appInfo.setPackageName(pkg.packageName);
        appInfo.setAppName(game.getDescription());
        appInfo.setUser(game.isEnabled());
        appInfo.setGID(game.getNumber());
        appInfo.setLocalIcon(AppInfo.getAppIcon(pkg.packageName));
        // The index is the position in the saved array, not in appList: if entry 1 is dropped, the
        // kept entries carry indexes 0 and 2.
        appInfo.setIndex(i);
        appList.add(appInfo);
      }
    }
  }
}
