/*
 * Callback contract a configuration item view uses to report selection, an updated result with its
 * index and length, and deletion.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.configsetting.callback;

import android.view.View;

/**
 * 配置项的事件回调接口
 */
public interface ConfigItemListener
{
    void onSelect(View view);
    void onUpdate(View configItem, String result, int index, int length);
    void onDelete(View view);
}
