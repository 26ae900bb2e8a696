/*
 * Handles package-removal broadcasts. When a package other than this app is fully removed, it
 * deletes that package's game data from the database and sends a broadcast carrying the bare
 * package name under "gameId".
 */
package com.prirevo.gamepad.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prirevo.gamepad.db.DatabaseManager;
import com.prirevo.gamepad.service.util.AppInfo;

public class InstalledOrUnInstalledReceiver extends BroadcastReceiver
{

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (intent.getAction() == null)
    {
      return;
    }
    // An EXTRA_REPLACING value of true marks the removal half of an update, so updated games keep
    // their database entries.
    if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
        && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
    {
      String packageName = intent.getDataString();

      if (packageName != null)
      {

        // The data string has the form "package:<name>"; removing the prefix leaves the package
        // name that the database and AppInfo.isSelf compare against.
        String finalCompareStr = packageName.replace("package:", "");

        if (AppInfo.isSelf(finalCompareStr))
        {
          // remove myself
          return;
        }
        else
        {
          // delete the game's data base entries
          DatabaseManager.getInstance().deleteGameData(finalCompareStr);

          Intent intent1 = new Intent();
          intent1.setAction("com.prirevo.gamepad.uninstall.broadcast");
          // The prefix is already gone, so this replace leaves the name unchanged.
          intent1.putExtra("gameId", finalCompareStr.replace("package:", ""));
          context.sendBroadcast(intent1);
        }
      }
    }
  }
}
