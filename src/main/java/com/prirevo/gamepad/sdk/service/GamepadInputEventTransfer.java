/*
 * Turns gamepad add and remove calls into connection state events, filters button and axis events
 * by device type, and hands every broadcast to ListenerManager, which posts it onto one
 * HandlerThread. Two maps record, per device ID, the type and the connected state event, so a
 * client that binds later can fetch them through the service stub. Both maps are guarded by
 * locking mDeviceTypeCached. init must run before any add, remove or input call, because the
 * handler used for posting stays null until then.
 */
package com.prirevo.gamepad.sdk.service;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.prirevo.gamepad.sdk.constant.GamepadDeviceType;
import com.prirevo.gamepad.sdk.constant.StateAction;
import com.prirevo.gamepad.sdk.constant.StateCode;
import com.prirevo.gamepad.sdk.input.IGamepadInputEventTransferService;
import com.prirevo.gamepad.sdk.input.event.AxisInputEvent;
import com.prirevo.gamepad.sdk.input.event.ButtonInputEvent;
import com.prirevo.gamepad.sdk.input.event.StateInputEvent;

import java.util.HashMap;

class GamepadInputEventTransfer {

  final String TAG = GamepadInputEventTransfer.class.getName();

  final ListenerManager mListenerManager = new ListenerManager(this);

  final GamepadInputEventTransferServiceStub mServiceStub =
      new GamepadInputEventTransferServiceStub(this);

  /**
   * Maps device ID to type, filled only for devices accepted by transGamepadAddEvent; this map
   * also serves as the lock for both maps.
   */
  HashMap<String, GamepadDeviceType> mDeviceTypeCached = new HashMap<String, GamepadDeviceType>();
  HashMap<String, StateInputEvent> mStateInputEventCached = new HashMap<String, StateInputEvent>();

  ClientStateListener mListener = null;

  final HandlerThread mThread = new HandlerThread("prirevo_input_event_transfer");

  Handler mHandler = null;

  /**
   * Starting only when the thread is not alive makes a second init call a no-op; synchronized
   * stops two callers from both starting it.
   */
  public synchronized void init() {
    if (!mThread.isAlive()) {
      mThread.start();
      mHandler = new Handler(mThread.getLooper());
      Log.i(TAG, "Gamepad input event transfer init.");
    }
  }

  Handler getHandler() {
    return mHandler;
  }

  public void destroy() {
    mListenerManager.kill();
    Log.i(TAG, "Gamepad input event transfer destroy.");
  }

  public void setListener(ClientStateListener listener) {
    mListener = listener;
  }

  public void transGamepadAddEvent(String deviceId, String name, GamepadDeviceType type) {
    if (deviceId != null && name != null && type != null) {
      // Bluetooth HID and USB OTG devices are neither announced nor cached, and a null argument
      // drops the whole call.
      if (type != GamepadDeviceType.BLUETOOTH_HID && type != GamepadDeviceType.USB_OTG) {
        synchronized (mDeviceTypeCached) {
          StateInputEvent event = new StateInputEvent(
              SystemClock.uptimeMillis(),
              deviceId,
              name,
              StateCode.STATE_CONNECTION,
              StateAction.ACTION_CONNECTED,
              type);
          mListenerManager.broadcastStateInput(event);

          mDeviceTypeCached.put(deviceId, type);
          mStateInputEventCached.put(deviceId, event);
        }
      }
    }
  }

  public void transGamepadRemoveEvent(String deviceId) {
    if (deviceId != null) {
      synchronized (mDeviceTypeCached) {
        // A disconnect is broadcast even for an ID that was never added, with a blank name and the
        // type fixed to BLUETOOTH_HID rather than the stored type.
        StateInputEvent event =
            new StateInputEvent(
                SystemClock.uptimeMillis(),
                deviceId,
                "",
                StateCode.STATE_CONNECTION,
                StateAction.ACTION_DISCONNECTED,
                GamepadDeviceType.BLUETOOTH_HID);
        mListenerManager.broadcastStateInput(event);

        mDeviceTypeCached.remove(deviceId);
        mStateInputEventCached.remove(deviceId);
      }
    }
  }

  public void transButtonInputEvent(ButtonInputEvent event) {
    String deviceId = event.getDeviceId();

    // Devices not in the cache pass straight through; cached devices pass unless their type is
    // BLUETOOTH_HID or USB_OTG.
    if (!mDeviceTypeCached.containsKey(deviceId)) {
      mListenerManager.broadcastButtonInput(event);
    } else {
      if (mDeviceTypeCached.get(deviceId) != GamepadDeviceType.BLUETOOTH_HID
          && mDeviceTypeCached.get(deviceId) != GamepadDeviceType.USB_OTG) {
        mListenerManager.broadcastButtonInput(event);
      }
    }
  }

  public void transAxisInputEvent(AxisInputEvent event) {
    String deviceId = event.getDeviceId();

    if (!mDeviceTypeCached.containsKey(deviceId)) {
      mListenerManager.broadcastAxisInput(event);
    } else {
      if (mDeviceTypeCached.get(deviceId) != GamepadDeviceType.BLUETOOTH_HID
          && mDeviceTypeCached.get(deviceId) != GamepadDeviceType.USB_OTG) {
        mListenerManager.broadcastAxisInput(event);
      }
    }
  }

  /**
   * Returns the stub only when the intent's action equals the interface's fully qualified class
   * name; a null intent, an empty action or any other action yields null.
   */
  public IBinder bindGamepadInputEventTransferService(Intent intent) {
    if (intent != null) {
      String action = intent.getAction();
      if (!TextUtils.isEmpty(action)) {
        if (action.equals(IGamepadInputEventTransferService.class.getName())) {
          return mServiceStub;
        }
      }
    }

    return null;
  }
}
