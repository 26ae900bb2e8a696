/*
 * Builds the recent-games list on an AsyncTask worker: doInBackground reads recent plays from the
 * database and turns each installed package into an AppInfoModel. onPostExecute posts a non-empty
 * result through Gdx.app.postRunnable to RecentItemsUpdater, which builds the carousel items.
 */
package com.prirevo.gamepad.gamedetail;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.badlogic.gdx.Gdx;
import com.prirevo.gamepad.data.model.AppInfoModel;
import com.prirevo.gamepad.db.DatabaseManager;
import com.prirevo.gamepad.db.model.GamePlay;
import com.prirevo.gamepad.service.util.AppInfo;

import java.util.ArrayList;
import java.util.List;

final class RecentGamesTask extends AsyncTask {
    final RecentGamesPage owner;

    RecentGamesTask(RecentGamesPage page) {
        owner = page;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        List<GamePlay> plays = DatabaseManager.getInstance().getRecentPlays();
        List<AppInfoModel> items = new ArrayList<AppInfoModel>();
        // The order of getRecentPlays() becomes the order of the carousel.
        for (int i = 0; i < plays.size(); ++i) {
            GamePlay play = plays.get(i);
            PackageInfo packageInfo = AppInfo.getPackageInfo2(play.getPackageName());
            // Games that are no longer installed are skipped
            if (packageInfo != null) {
                AppInfoModel item = new AppInfoModel();
                // The label and the icon come from the package manager of the host's context,
                // loaded once per game.
                item.setAppName(packageInfo.applicationInfo.loadLabel(owner.host.getContext().getPackageManager()).toString());
                item.setPackageName(packageInfo.packageName);
                item.setVersionCode(packageInfo.versionCode);
                item.setVersionName(packageInfo.versionName);
                item.setLocalIcon(packageInfo.applicationInfo.loadIcon(owner.host.getContext().getPackageManager()));
                item.setLastUpdate(play.getLastUpdate());
                item.setGID(play.getGId());
                items.add(item);
            }
        }
        return items;
    }

    @Override
    protected final void onPostExecute(Object result) {
        List<AppInfoModel> items = (List<AppInfoModel>) result;
        // An empty list posts nothing, so the carousel that loadRecentGames cleared stays empty.
        if (items != null && items.size() > 0) {
            Gdx.app.postRunnable(new RecentItemsUpdater(this, items));
        }
    }
}
