/*
 * Posted by GameDetailPanel.onApkInstalled to the Gdx thread. When the panel still shows the game
 * whose ID equals the installed package name, it sets status 5, enables the download button and
 * refreshes the title and delete state.
 */
package com.prirevo.gamepad.gamedetail;

import com.prirevo.gamepad.service.util.Logger;

final class ApkInstalledUpdateTask
        implements Runnable
{
    final String packageName;
    final GameDetailPanel owner;

    ApkInstalledUpdateTask(GameDetailPanel gameDetailPanel, String packageName)
    {
        owner = gameDetailPanel;
        this.packageName = packageName;
    }

    public final void run()
    {
        if(owner.gameInfo != null && owner.gameInfo.getGameID().equals(packageName)) {
            owner.status = 5;
            owner.headerView.setDownloadEnabled(true);
            owner.headerView.setTitle(owner.getStatusText(owner.status));
            owner.headerView.updateDeleteState(owner.status);
            Logger.getInstance().error("onApkInstalled 1 ");
        }
    }
}
