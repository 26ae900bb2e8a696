package com.prirevo.gamepad.guide;

import android.app.Activity;

/**
 * 引导操作接口
 */
public interface GuideStep {
    /**
     * 是否已经设置过
     */
    boolean isSetted();

    /**
     * 标记已经设置
     */
    void markSetted();

    /**
     * 打开引导
     */
    void openGuide();

    /**
     * 获取icon
     */
    int getIconRes();

    /**
     * 如果需要则显示引导
     */
    void showIfNeeded(Activity activity);
}
