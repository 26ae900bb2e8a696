/*
 * Carries out the install scene's menu choice on the render thread, using the selection recorded
 * by focus and click events.
 */
package com.prirevo.gamepad.scenes;

import android.content.pm.PackageInfo;

import com.prirevo.gamepad.data.model.AppInfoModel;
import com.prirevo.gamepad.ui.item.DetailItem;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.util.AppInfo;

final class ResultActionRunnable
  implements Runnable
{
  final int action;
  final AppInstallScene scene;
  
  ResultActionRunnable(AppInstallScene scene, int action)
  {
    this.scene = scene;
    this.action = action;
  }
  
  public void run()
  {
    // Action 0 adds the selected app to my games, any other action closes the menu
    if (this.action == 0)
    {
      AppInfoModel model = (AppInfoModel)this.scene.selectedData;
      // Without a selected model nothing happens and the menu stays open.
      if (model != null)
      {
        ((DetailItem)this.scene.selectedActor).setFocused(true);
        // A model already marked as added is left alone.
        if (!model.isAdded())
        {
          // The package lookup checks that the app is still installed; the model leaves appList in
          // both cases, so the rebuilt grid no longer shows it.
          PackageInfo packageInfo = AppInfo.getPackageInfo2(model.getPackageName());
          // Removal is by the position stored by AppListBuildRunnable, which numbers the list
          // again when the grid is rebuilt.
          this.scene.appList.remove(model.getIndex());
          this.scene.actionMenu.hide();
          if (packageInfo == null)
          {
            // If the app is no longer installed, the grid is rebuilt and a failure toast names the
            // app.
            this.scene.refreshApps(this.scene.appList);
            this.scene.sceneManager.showToast(model.getAppName() + "已经被删除,添加失败!");
          }
          else
          {
            // This flag makes onBackPressed tell showMyGame that an app was added; the ADD_MY_GAME
            // event carries the package name.
            this.scene.appAdded = true;
            EventDispatcher.getInstance().invokeAction(ActionType.ADD_MY_GAME, model.getPackageName());
            this.scene.refreshApps(this.scene.appList);
            this.scene.sceneManager.showToast(model.getAppName() + "已成功添加到我的手柄游戏!");
          }
        }
      }
    }
    else
    {
      this.scene.actionMenu.hide();
    }
  }
}
