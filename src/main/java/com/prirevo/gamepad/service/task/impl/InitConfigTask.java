/*
 * One-shot task that loads three GamepadDbManager caches the first time it runs, then sets a
 * stored flag so that later runs skip the loading.
 */
package com.prirevo.gamepad.service.task.impl;

import android.content.Context;

import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.task.PrioritizedTask;

public final class InitConfigTask implements PrioritizedTask {

    private Context context;
    
    private boolean checked = false;
    
    public InitConfigTask(Context context) {
        this.context = context;
    }
    
    @Override
    public final void execute() {
        checked = context.getSharedPreferences("init_config", Context.MODE_PRIVATE).getBoolean("checked",
                false);
        // The flag is written only after all three loads return. If one of them throws, checked
        // stays false and the loads run again on the next start.
        if (!checked) {
            GamepadDbManager.getInstance().loadConfigCache();
            GamepadDbManager.getInstance().loadUseShareConfigCache();
            GamepadDbManager.getInstance().loadConfigUseListCache();
            context.getSharedPreferences("init_config", Context.MODE_PRIVATE).edit()
                    .putBoolean("checked", true).commit();
        }
    }

    @Override
    public final int getPriority() {
        // 9999 sorts before UserInfoSyncTask's 10000.
        return 9999;
    }
}
