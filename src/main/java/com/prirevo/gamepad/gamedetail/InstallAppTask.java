/*
 * Posted to the UI thread by GameDetailPanel.onInstallRequested. It passes the APK path to
 * AppInfo.installApk with the host context cast to MainActivity, so the host context must be that
 * activity.
 */
package com.prirevo.gamepad.gamedetail;

import com.prirevo.gamepad.MainActivity;
import com.prirevo.gamepad.service.util.AppInfo;

final class InstallAppTask
        implements Runnable
{
    final String apkPath;
    final GameDetailPanel owner;

    InstallAppTask(GameDetailPanel gameDetailPanel, String apkPath)
    {
        owner = gameDetailPanel;
        this.apkPath = apkPath;
    }

    public final void run()
    {
        AppInfo.installApk((MainActivity)owner.pageHost.getContext(), apkPath);
    }
}
