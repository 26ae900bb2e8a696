/*
 * On any broadcast it is registered for, starts CoreService and StartService if they are not
 * already running, checking each one separately. A failure to start one is swallowed and does not
 * stop the check for the other.
 */
package com.prirevo.gamepad.receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prirevo.gamepad.service.CoreService;
import com.prirevo.gamepad.service.StartService;
import com.prirevo.gamepad.service.util.Logger;

import java.util.List;

public class StartServiceReceiver extends BroadcastReceiver
{

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (!isServiceRunning(context, CoreService.class.getName()))
    {
      try
      {
        Logger.getInstance().error("start CoreService");
        Intent stickyService = new Intent(context, CoreService.class);
        context.startService(stickyService);
      }
      catch (Exception e)
      {

      }
    }

    if (!isServiceRunning(context, StartService.class.getName()))
    {
      try
      {
        Logger.getInstance().error("start StartService");
        Intent stickyService = new Intent(context, StartService.class);
        context.startService(stickyService);
      }
      catch (Exception e)
      {

      }
    }
  }

  /**
   * Compares full class names against the running-service list. Integer.MAX_VALUE as the maximum
   * count asks for every entry the system will return.
   */
  private static boolean isServiceRunning(Context context, String serviceClassName)
  {
    final ActivityManager activityManager = (ActivityManager) context.getSystemService(
        Context.ACTIVITY_SERVICE);
    final List<RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

    for (RunningServiceInfo runningServiceInfo : services)
    {
      if (runningServiceInfo.service.getClassName().equals(serviceClassName))
      {
        return true;
      }
    }
    return false;
  }

}
