/*
 * Subclass with no behaviour of its own; it exists as a separate type built from a context and a
 * step.
 */
package com.prirevo.gamepad.guide.view;

import android.content.Context;

import com.prirevo.gamepad.guide.GuideStep;

/**
 * 悬浮窗引导视图: shown the same way as the auto-start one.
 */
public final class FloatingWindowGuideView extends AutoStartGuideView {
    public FloatingWindowGuideView(Context context, GuideStep step) {
        super(context, step);
    }
}
