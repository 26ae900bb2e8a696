/*
 * Saves a two-key combination picked in a MainController when its view is clicked. With exactly
 * two picked keys, it checks for a duplicate, then stores the joined title and closes the key
 * selection. Otherwise it shows a toast.
 */
package com.prirevo.gamepad.service.ui;

import android.view.View;
import android.widget.Toast;

import com.prirevo.gamepad.service.ui.gamepadsettings.settingspanel.SettingItem;

final class ComboSaveClickListener implements View.OnClickListener {

    final MainController panel;

    ComboSaveClickListener(MainController panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        if (panel.selectedCount == 2) {
            String testString = MainController.joinPickedKeys(panel);
            // The duplicate check uses the titles of the first two picked items. On a duplicate
            // nothing is saved, a toast is shown and the key selection stays open.
            boolean isExit = panel.configSettingView.isDuplicate(panel.targetView, ((SettingItem) panel.pickedKeys.get(0)).getTitle()
                , ((SettingItem) panel.pickedKeys.get(1)).getTitle());
            if(!isExit)
            {
                panel.configSettingView.updateTitle(panel.targetView, testString);
                MainController.applyComboKeys(panel, panel.targetView, testString);
                panel.hideKeySelect();
            }else
            {
                Toast.makeText(panel.context,"重复添加组合键！", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(panel.context,"至少选择两个按键！", Toast.LENGTH_SHORT).show();
        }
    }
}
