/*
 * Keeps at most one connectivity receiver registered against a context stored with setContext.
 * setContext must be called before register or unregister, since both use that context directly.
 */
package com.prirevo.gamepad.receiver;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public final class ReceiverManager
{
  private static Context                      context;

  private static NetworkStateBroadcastReceiver netWorkReceiver = null;
  
  private static InstalledOrUnInstalledReceiver packageReceiver = null;

  public static void setContext(Context ctx)
  {
    context = ctx;
  }

  /**
   * Does nothing when no receiver is registered, so repeated calls are harmless.
   */
  public static void unregister()
  {
    if (netWorkReceiver != null)
    {
      context.unregisterReceiver(netWorkReceiver); // 取消监听
      netWorkReceiver = null;
    }
  }

  /**
   * Any existing receiver is unregistered first, so there is never more than one. The fresh
   * instance skips its first broadcast again.
   */
  public static void register()
  {
    if (netWorkReceiver != null)
    {
      unregister();
    }
    netWorkReceiver = new NetworkStateBroadcastReceiver();

    IntentFilter intentFilter = new IntentFilter();

    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 添加接收网络连接状态改变的Action

    context.registerReceiver(netWorkReceiver, intentFilter);
  }
}
