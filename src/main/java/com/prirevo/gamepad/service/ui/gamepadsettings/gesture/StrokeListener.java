package com.prirevo.gamepad.service.ui.gamepadsettings.gesture;

/**
 * 笔触变化监听器
 */
public interface StrokeListener
{
    /**
     * 当笔触发生改变
     */
    void onStrokeChanged();
}
