/*
 * Derives scaling for a 1280x720 design layout from the real window size. init must run first,
 * since until then scaledWidth and scaleFactor are 0 and scaleDimension returns 0.
 */
package com.prirevo.gamepad.layout;

import android.content.Context;

import com.prirevo.gamepad.service.util.DeviceInfo;

/**
 * 屏幕尺寸相关.
 */
public final class ScreenScale {
  private static int baseWidth = 1280;
  private static int baseHeight = 720;
  private static float scaleFactor = 0;
  private static int scaledWidth = 0;

  public static int getBaseWidth() {
    return baseWidth;
  }

  public static int getBaseHeight() {
    return baseHeight;
  }

  public static int getScaledWidth() {
    return scaledWidth;
  }

  public static float scaleDimension(float value) {
    // This equals value times scaleFactor; for example, 72 at a scaledWidth of 800 becomes 80.
    return ((float) value / ScreenScale.baseHeight) * ScreenScale.scaledWidth;
  }

  public static float getScaleFactor() {
    return scaleFactor;
  }

  /**
   * 初始化操作.
   * @param context context
   */
  public static void init(Context context) {
    int w = DeviceInfo.getWindowWidth(context);
    int h = DeviceInfo.getWindowHeight(context);
    // w 取短边, h 取长边
    if (h <= w) {
      int t = w;
      w = h;
      h = t;
    }

    // Example: a 1080x1920 window gives 1080/1920*1280 = 720 and factor 1, while 1200x1920 gives
    // 800 and factor about 1.11.
    scaledWidth = (int) (((float) w / h) * 1280.0F);
    scaleFactor = (float) scaledWidth / baseHeight;
  }
}
