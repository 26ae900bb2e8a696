/*
 * Reads the hat switch from a MotionEvent2: axis 16 is vertical, with -1 up and 1 down, and axis
 * 15 is horizontal, with -1 left and 1 right. Comparisons are exact, so any value between these
 * matches nothing.
 */
package com.prirevo.gamepad.service.inputdevice.utils;

import com.prirevo.gamepad.service.inputdevice.event.MotionEvent2;

public final class AxisUtil {
   public static boolean isHatUp(MotionEvent2 event) {
      return event.getAxisValue(16) == -1.0F;
   }

   public static boolean isHatDown(MotionEvent2 event) {
      return event.getAxisValue(16) == 1.0F;
   }

   public static boolean isHatLeft(MotionEvent2 event) {
      return event.getAxisValue(15) == -1.0F;
   }

   public static boolean isHatRight(MotionEvent2 event) {
      return event.getAxisValue(15) == 1.0F;
   }
}
