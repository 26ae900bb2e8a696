/*
 * Applies freshly loaded models to a ConfigSwitcherView on the UI thread. It sets the title from
 * the first model's order index, hands the models to the adapter, and sizes the grid to one column
 * per item plus two edges. It then queues a scroll to the chosen index and refreshes the status
 * line through onSelect.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.configview;

import android.widget.LinearLayout;

import com.prirevo.gamepad.service.configmanager.ConfigType;
import com.prirevo.gamepad.service.ui.UIManager;
import com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview.MultiConfigViewAdapter;
import com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview.MultiConfigViewModel;
import com.prirevo.gamepad.service.util.DeviceInfo;

final class ConfigViewUpdateTask implements Runnable {
    final ConfigSwitcherView owner;

    final int index;

    ConfigViewUpdateTask(ConfigSwitcherView switcherView, int index) {
        owner = switcherView;
        this.index = index;
    }

    @Override
    public final void run() {

        int titleType = 0;
        String titleString = "";
        // With no models the title is blank. An order index matching no known type also leaves it
        // blank.
        if ((owner.models == null) || (owner.models.size() == 0)) {
            titleString = "";
        } else {

            MultiConfigViewModel firstItem = (MultiConfigViewModel) owner.models
                    .get(0);
            titleType = firstItem.getOrderIndex();

            if (titleType == ConfigType.SCREEN_DEFAULT.getCode()) {
                titleString = "默认配置";
            } else if (titleType == ConfigType.SCREEN_CUSTOM.getCode()) {
                titleString = "我的配置";
            } else if (titleType == ConfigType.SCREEN_SHARE.getCode()) {
                // For shared configs the first model's label fills the name slot in the title.
                String userName = firstItem.getLabel();
                titleString = String.format("%s的配置", new Object[] {
                        userName
                });
            }
        }

        owner.titleView.setText(titleString);
        owner.adapter.setModels(owner.models);

        owner.grid.setNumColumns(owner.adapter.getCount());
        owner.adapter.setItemWidth(DeviceInfo.dipToPx(390.0f));
        owner.adapter.setDefaultPosition(index);
        // The width is the count times the item width plus two edge widths. For example, three
        // models at 780 px each give 2340 px plus twice EDGE_WIDTH.
        int totalWidth = owner.adapter.getCount() * owner.adapter.getItemWidth()
                + (MultiConfigViewAdapter.EDGE_WIDTH * 2);  
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                totalWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        owner.grid.setLayoutParams(params);
        
        // The scroll is queued through runDelayed instead of being run here. onSelect runs
        // immediately, so the status text updates before the scroll happens.
        UIManager.getInstance().runDelayed(new ConfigViewSelectTask(this));
        owner.onSelect(index);
    }
}
