/*
 * Runnable that keeps a key, a configuration item and a context, and when run passes the key and
 * item to uploadConfigItem on the ConfigSyncManager instance obtained for that context.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.configsetting.task;

import android.content.Context;

import com.prirevo.gamepad.service.configmanager.ConfigSyncManager;
import com.prirevo.gamepad.service.db.model.BaseConfigItem;

/**
 * 保存单项配置Task
 */
public final class SaveItemTask implements Runnable {
    private String key;
    private BaseConfigItem item; // 配置项
    private Context context;

    public SaveItemTask(Context context, String key, BaseConfigItem item)
    {
        this.key = key;
        this.item = item;
        this.context = context;
    }

    @Override
    public final void run()
    {
        // 保存单项配置内容
        ConfigSyncManager.getInstance(context).uploadConfigItem(key, item);
    }
}
