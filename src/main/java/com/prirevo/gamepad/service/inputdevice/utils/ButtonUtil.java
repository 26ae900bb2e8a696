/*
 * Classifies a KeyEvent2 as a gamepad stick direction or button by comparing its keycode with
 * fixed numbers.
 */
package com.prirevo.gamepad.service.inputdevice.utils;

import com.prirevo.gamepad.service.inputdevice.event.KeyEvent2;

/**
 * Each check compares only the keycode and ignores the key action, so it matches every action for
 * that code. Only isButtonAReleased also requires action 1. A null event throws a
 * NullPointerException.
 */
public final class ButtonUtil {
   /**
    * Stick directions arrive as separate keycodes 203 to 210: up, down, left, right for the left
    * stick, then the same four for the right stick.
    */
   public static boolean isLeftStickUp(KeyEvent2 event) {
      return event.getKeycode() == 203;
   }

   public static boolean isLeftStickDown(KeyEvent2 event) {
      return event.getKeycode() == 204;
   }

   public static boolean isLeftStickLeft(KeyEvent2 event) {
      return event.getKeycode() == 205;
   }

   public static boolean isLeftStickRight(KeyEvent2 event) {
      return event.getKeycode() == 206;
   }

   public static boolean isRightStickUp(KeyEvent2 event) {
      return event.getKeycode() == 207;
   }

   public static boolean isRightStickDown(KeyEvent2 event) {
      return event.getKeycode() == 208;
   }

   public static boolean isRightStickLeft(KeyEvent2 event) {
      return event.getKeycode() == 209;
   }

   public static boolean isRightStickRight(KeyEvent2 event) {
      return event.getKeycode() == 210;
   }

   /**
    * Button checks use Android's KEYCODE_BUTTON numbers: X 99, Y 100, L1 102, R1 103, L2 104, R2
    * 105, left thumb 106, right thumb 107.
    */
   public static boolean isButtonX(KeyEvent2 event) {
      return event.getKeycode() == 99;
   }

   public static boolean isButtonY(KeyEvent2 event) {
      return event.getKeycode() == 100;
   }

   public static boolean isButtonL1(KeyEvent2 event) {
      return event.getKeycode() == 102;
   }

   public static boolean isButtonR1(KeyEvent2 event) {
      return event.getKeycode() == 103;
   }

   public static boolean isButtonL2(KeyEvent2 event) {
      return event.getKeycode() == 104;
   }

   public static boolean isButtonR2(KeyEvent2 event) {
      return event.getKeycode() == 105;
   }

   public static boolean isButtonThumbL(KeyEvent2 event) {
      return event.getKeycode() == 106;
   }

   public static boolean isButtonThumbR(KeyEvent2 event) {
      return event.getKeycode() == 107;
   }

   /**
    * 96 is Android's KEYCODE_BUTTON_A; any action value other than 1, such as 0, returns false.
    */
   public static boolean isButtonAReleased(KeyEvent2 event) {
      return event.getKeycode() == 96 && event.getKeyAction() == 1;
   }
}
