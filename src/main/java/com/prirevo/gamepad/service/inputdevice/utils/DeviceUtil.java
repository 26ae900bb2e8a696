/*
 * Decides from device names and Android input-device properties whether a gamepad is present.
 * isHidDeviceName checks a Bluetooth device name against a fixed list. isGamepad accepts an
 * InputDevice whose sources carry both the gamepad and joystick bits, or an external non-virtual
 * keyboard when the key map reports all six listed keys. hasGamepadDevice runs isGamepad over
 * every input device id.
 */
package com.prirevo.gamepad.service.inputdevice.utils;

import android.text.TextUtils;
import android.view.InputDevice;
import android.view.KeyCharacterMap;

import com.prirevo.gamepad.service.util.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class DeviceUtil {
   /**
    * Matching is exact and case-sensitive against these four names; the wrapper makes the list
    * read-only.
    */
   private static final List HID_DEVICE_NAMES = Collections.unmodifiableList(new LinkedList() {
      private static final long serialVersionUID = 1L;

      {
         this.add("PrireVo One");
         this.add("hid-keyboard");
         this.add("MTK BT HID");
         this.add("Broadcom Bluetooth HID");
      }
   });

   /**
    * A null or blank name returns false with a warning. Otherwise the untrimmed name is compared,
    * so " PrireVo One" does not match.
    */
   public static boolean isHidDeviceName(String deviceName) {
      boolean isEmpty;
      if(deviceName == null || TextUtils.isEmpty(deviceName.trim())) {
         isEmpty = true;
      } else {
         isEmpty = false;
      }

      if(isEmpty) {
         Logger.getInstance().warn(" warning! deviceName is empty!");
         return false;
      } else {
         return HID_DEVICE_NAMES.contains(deviceName);
      }
   }

   public static boolean hasGamepadDevice() {
      // The list of distinct ids only feeds the size check, so the result is true as soon as any
      // device passes isGamepad.
      ArrayList gamepadIds = new ArrayList();
      int[] deviceIds = InputDevice.getDeviceIds();
      int count = deviceIds.length;

      for(int i = 0; i < count; ++i) {
         InputDevice device = InputDevice.getDevice(deviceIds[i]);
         // getDevice can return null for an id that has gone away; isGamepad then returns false,
         // so getId is never called on null.
         if(isGamepad(device) && !gamepadIds.contains(Integer.valueOf(device.getId()))) {
            gamepadIds.add(Integer.valueOf(device.getId()));
         }
      }

      if(gamepadIds.size() > 0) {
         return true;
      } else {
         return false;
      }
   }

   public static boolean isGamepad(InputDevice device) {
      boolean hasAllKeys;
      if(device != null) {
         int sources = device.getSources();
         // SOURCE_GAMEPAD and SOURCE_JOYSTICK
         if(hasAllSourceBits(sources, 1025) && hasAllSourceBits(sources, 16777232)) {
            return true;
         }

         // an external physical keyboard that has the gamepad-mapped keys
         if(!device.isVirtual() && hasAllSourceBits(sources, 257) && isExternalDevice(device)) {
            // The codes are Android's A, B, X, Y, BUTTON_SELECT and BUTTON_START. deviceHasKeys is
            // static and asks about all attached devices, not this one.
            boolean[] keyPresent = KeyCharacterMap.deviceHasKeys(new int[]{29, 30, 52, 53, 109, 108});
            if(keyPresent != null && keyPresent.length > 0) {
               int length = keyPresent.length;
               int i = 0;

               // hasAllKeys ends true only if every entry is true; a null or empty array has
               // already given false.
               while(true) {
                  if(i >= length) {
                     hasAllKeys = true;
                     break;
                  }

                  if(!keyPresent[i]) {
                     hasAllKeys = false;
                     break;
                  }

                  ++i;
               }
            } else {
               hasAllKeys = false;
            }

            if(hasAllKeys) {
               return true;
            }
         }
      }

      return false;
   }

   private static boolean isExternalDevice(InputDevice device) {
      try {
         // InputDevice.isExternal() is hidden, so it is called by reflection
         Method isExternal = InputDevice.class.getMethod("isExternal");
         if(isExternal != null) {
            Object result = isExternal.invoke(device);
            // A null result counts as not external, and any reflection failure is printed and also
            // gives false.
            return result == null?false:((Boolean)result).booleanValue();
         }
      } catch (Exception exception) {
         exception.printStackTrace();
      }

      return false;
   }

   private static boolean hasAllSourceBits(int sources, int mask) {
      // Every bit of the mask must be set. For example, SOURCE_GAMEPAD is 0x401, so a source with
      // only 0x400 fails.
      return (sources & mask) == mask;
   }
}
