/*
 * Callback that receives a single integer result code when a background task finishes.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.configsetting.callback;

/**
 * 结果返回回调接口
 */
public interface ResultCallback
{
    void onResult(int result);
}
