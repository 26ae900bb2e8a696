/*
 * Turns the task's AppInfoModels into RecentGameItems with a relative last-played text, then adds
 * them to the page's carousel in list order.
 */
package com.prirevo.gamepad.gamedetail;

import android.graphics.drawable.Drawable;

import com.prirevo.gamepad.data.model.AppInfoModel;

import java.text.SimpleDateFormat;
import java.util.List;

final class RecentItemsUpdater implements Runnable {
    final RecentGamesTask task;
    final List<AppInfoModel> items;

    RecentItemsUpdater(RecentGamesTask task, List<AppInfoModel> items) {
        this.task = task;
        this.items = items;
    }

    @Override
    public final void run() {
        String lastUpdateText;
        for (int i = 0; i < items.size(); ++i) {
            AppInfoModel item = items.get(i);
            Drawable iconDrawable = item.getLocalIcon();
            String name = item.getAppName();
            String packageName = item.getPackageName();
            long time = System.currentTimeMillis();
            long lastUpdate = item.getLastUpdate();
            long delta = Math.abs(time - lastUpdate);
            // Year plus day of year, so that day differences stay correct across years
            SimpleDateFormat format = new SimpleDateFormat("yyyyDDD");
            // Both times as yyyyDDD numbers: day 150 against day 149 of the same year gives 1,
            // which is yesterday. Across a new year the difference is far above 1, so the full
            // date form is used.
            int currentDD = Integer.valueOf(format.format(time));
            int lastUpdateDD = Integer.valueOf(format.format(lastUpdate));

            if (delta < 0) {
                lastUpdateText = "";
            } else if (currentDD - lastUpdateDD > 1) {
                lastUpdateText = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(lastUpdate);
            } else if (currentDD - lastUpdateDD == 1) {
                lastUpdateText = "昨天(" + new SimpleDateFormat("HH:mm").format(lastUpdate) + ")";
            } else if (delta <= 60 * 60 * 1000) {
                // Within the last hour today, 90 seconds gives 1 minute and 45 minutes gives 45.
                // Anything under a minute rounds down to 0 and is shown as 1.
                int minutes = (int) (delta / (60 * 1000));
                if (minutes == 0) {
                    minutes = 1;
                }
                lastUpdateText = minutes + "分钟之前(" + new SimpleDateFormat("HH:mm").format(lastUpdate) + ")";
            } else {
                lastUpdateText = "今天(" + new SimpleDateFormat("HH:mm").format(lastUpdate) + ")";
            }

            RecentGameItem view = new RecentGameItem(iconDrawable, name, packageName, lastUpdateText);
            // Rows are placed 200 units apart downward, matching the carousel's spacing, so a
            // content y of 200i brings row i to the origin.
            view.setPosition(0.0f, i * -200);
            task.owner.list.addItem(view);
        }
        // setCount comes after every addItem call and before setCurrent, which clamps against
        // count. updateItemScales then applies the first fades.
        task.owner.list.setCount(items.size());
        task.owner.list.setCurrent(0);
        task.owner.list.updateItemScales();
    }
}
