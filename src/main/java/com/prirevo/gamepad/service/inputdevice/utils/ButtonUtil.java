package com.prirevo.gamepad.service.inputdevice.utils;

import com.prirevo.gamepad.service.inputdevice.event.KeyEvent2;

/**
 * Each check compares only the keycode and ignores the key action, so it matches every action for
 * that code. Only isButton96WithFlag1 also requires action 1. A null event throws a
 * NullPointerException.
 */
public final class ButtonUtil {
   public static boolean isButton203(KeyEvent2 event) {
      return event.getKeycode() == 203;
   }

   public static boolean isButton204(KeyEvent2 event) {
      return event.getKeycode() == 204;
   }

   public static boolean isButton205(KeyEvent2 event) {
      return event.getKeycode() == 205;
   }

   public static boolean isButton206(KeyEvent2 event) {
      return event.getKeycode() == 206;
   }

   public static boolean isButton207(KeyEvent2 event) {
      return event.getKeycode() == 207;
   }

   public static boolean isButton208(KeyEvent2 event) {
      return event.getKeycode() == 208;
   }

   public static boolean isButton209(KeyEvent2 event) {
      return event.getKeycode() == 209;
   }

   public static boolean isButton210(KeyEvent2 event) {
      return event.getKeycode() == 210;
   }

   public static boolean isButton99(KeyEvent2 event) {
      return event.getKeycode() == 99;
   }

   public static boolean isButton100(KeyEvent2 event) {
      return event.getKeycode() == 100;
   }

   public static boolean isButton102(KeyEvent2 event) {
      return event.getKeycode() == 102;
   }

   public static boolean isButton103(KeyEvent2 event) {
      return event.getKeycode() == 103;
   }

   public static boolean isButton104(KeyEvent2 event) {
      return event.getKeycode() == 104;
   }

   public static boolean isButton105(KeyEvent2 event) {
      return event.getKeycode() == 105;
   }

   public static boolean isButton106(KeyEvent2 event) {
      return event.getKeycode() == 106;
   }

   public static boolean isButton107(KeyEvent2 event) {
      return event.getKeycode() == 107;
   }

   public static boolean isButton96WithFlag1(KeyEvent2 event) {
      return event.getKeycode() == 96 && event.getKeyAction() == 1;
   }
}
