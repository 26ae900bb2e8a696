/*
 * Converts fixed dp sizes for the key-mapping editor to pixels, using a screen density read once.
 * One instance is shared, and each getter rounds its dp value through px.
 */
package com.prirevo.gamepad.service.util;

import android.content.Context;

/**
 * Sizes in pixels of the key-mapping editor's parts, from their sizes in dp on this screen.
 */
public final class ConfigPrefs {
    private static ConfigPrefs instance;
    /**
     * Read once at creation, so a later density change is not seen.
     */
    private final float density;

    private ConfigPrefs(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static synchronized ConfigPrefs getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used, and only its density is kept, not the
            // context.
            instance = new ConfigPrefs(context);
        }
        return instance;
    }

    private int px(float dp) {
        // Rounds to the nearest pixel: at density 2.625, 36 dp gives 94.5 + 0.5, truncated to 95
        // px; at 1.5, 48 dp gives 72 px.
        return (int) (dp * density + 0.5f);
    }

    public int getButtonWidth() { return px(48); }
    public int getButtonHeight() { return px(48); }
    public int getContainerWidth() { return px(64); }
    public int getContainerHeight() { return px(64); }
    public int getGestureWidth() { return px(64); }
    public int getGestureHeight() { return px(64); }
    public int getHandleWidth() { return px(36); }
    public int getHandleHeight() { return px(36); }
    public int getHintWidth() { return px(240); }
    public int getHintHeight() { return px(48); }
    public int getImageWidth() { return px(48); }
    public int getImageHeight() { return px(48); }
    public int getMenuWidth() { return px(48); }
    public int getMenuHeight() { return px(48); }
    public int getMinWidth() { return px(24); }
    public int getMinHeight() { return px(24); }
    public int getSlideWidth() { return px(96); }
    public int getSlideHeight() { return px(96); }
    public int getTouchWidth() { return px(48); }
    public int getTouchHeight() { return px(48); }
    /**
     * The offsets are always zero, whatever the density.
     */
    public int getTouchOffsetX() { return 0; }
    public int getTouchOffsetY() { return 0; }
    public int getTopOffset() { return 0; }
}
