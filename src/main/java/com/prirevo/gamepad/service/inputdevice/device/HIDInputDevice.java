/*
 * Tracks a standard HID gamepad by taking gamepad packets from the event bus and turning them into
 * per-device key and axis state. onMessage works in two phases. First, connect packets addressed
 * to this device's id announce each supported key or axis (key 4) and then close the announcement
 * (key 5), which sets supportKeysDone. Only after that are device packets from source 0 decoded:
 * button packets become edge-triggered key events sent to the bus and to the device manager, and
 * axis packets update axisValues and notify the manager. reset, called from onStop, sends the
 * device back to the announcement phase.
 */
package com.prirevo.gamepad.service.inputdevice.device;

import android.content.Context;
import android.os.SystemClock;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventMessage;
import com.prirevo.gamepad.service.event.EventSubscriber;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.event.GamepadPacket;
import com.prirevo.gamepad.service.event.HIDGamepadSupportKeys;
import com.prirevo.gamepad.service.event.axis.AxisUtil;
import com.prirevo.gamepad.service.inputdevice.InputDeviceType;
import com.prirevo.gamepad.service.inputdevice.event.KeyEvent2;
import com.prirevo.gamepad.service.inputdevice.monitor.InputDeviceMonitor;
import com.prirevo.gamepad.service.util.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class HIDInputDevice extends BaseInputDevice implements EventSubscriber {
  /**
   * Android keycodes announced as buttons, filled from buttonKeycodes during the announcement
   * phase and emptied by reset.
   */
  private Set supportKeys = new HashSet();
  /**
   * Axis ids announced during the announcement phase, filled from axisKeycodes and emptied by
   * reset.
   */
  private Set axisKeys = new HashSet();

  private EventDispatcher eventBus = EventDispatcher.getInstance();

  // HID support key -> Android keycode
  private static final HashMap buttonKeycodes = new HashMap() {

    private static final long serialVersionUID = -7939991926830567032L;

    {
      // Keys are HIDGamepadSupportKeys values and values are indexes into keyStates, so every
      // value must stay below 255 for getKeyState to answer. BACK and SELECT both map to 109, so
      // either button drives the same key state.
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_BTN_SYSRQ.getValue()), Integer.valueOf(200));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_BTN_BACK.getValue()), Integer.valueOf(109));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_BTN_F11.getValue()), Integer.valueOf(201));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_BTN_F12.getValue()), Integer.valueOf(202));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_BTN_A.getValue()), Integer.valueOf(96));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_BTN_B.getValue()), Integer.valueOf(97));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_BTN_C.getValue()), Integer.valueOf(98));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_BTN_X.getValue()), Integer.valueOf(99));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_BTN_Y.getValue()), Integer.valueOf(100));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_BTN_Z.getValue()), Integer.valueOf(101));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_BTN_L1.getValue()), Integer.valueOf(102));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_BTN_R1.getValue()), Integer.valueOf(103));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_BTN_L2.getValue()), Integer.valueOf(104));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_BTN_R2.getValue()), Integer.valueOf(105));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_BTN_SELECT.getValue()), Integer.valueOf(109));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_BTN_START.getValue()), Integer.valueOf(108));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_BTN_MODE.getValue()), Integer.valueOf(110));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_BTN_THUMBL.getValue()), Integer.valueOf(106));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_BTN_THUMBR.getValue()), Integer.valueOf(107));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_DPAD_UP.getValue()), Integer.valueOf(19));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_DPAD_DOWN.getValue()), Integer.valueOf(20));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_DPAD_LEFT.getValue()), Integer.valueOf(21));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_DPAD_RIGHT.getValue()), Integer.valueOf(22));

    }
  };

  private static final HashMap axisKeycodes = new HashMap() {
    private static final long serialVersionUID = -365377739605431538L;

    {
      // Values are the axis ids that MotionEvent2 stores readings under; onMessage treats 15 and
      // 16 as hat axes and 17 and 18 as triggers.
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_AXIS_HAT0X.getValue()), Integer.valueOf(15));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_AXIS_HAT0Y.getValue()), Integer.valueOf(16));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_AXIS_X.getValue()), Integer.valueOf(0));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_AXIS_Y.getValue()), Integer.valueOf(1));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_AXIS_Z.getValue()), Integer.valueOf(11));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_AXIS_RX.getValue()), Integer.valueOf(12));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_AXIS_RY.getValue()), Integer.valueOf(13));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_AXIS_RZ.getValue()), Integer.valueOf(14));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_AXIS_LTRIGGER.getValue()), Integer.valueOf(17));
      this.put(Integer.valueOf(HIDGamepadSupportKeys.SUPPORT_AXIS_RTRIGGER.getValue()), Integer.valueOf(18));

    }
  };

  /**
   * Set by the end-of-announcement packet; while it is false, every device input packet is
   * ignored.
   */
  private volatile boolean supportKeysDone = false;

  /**
   * Set only through setConfigDone and, unlike supportKeysDone, not cleared by reset.
   */
  private volatile boolean configDone = false;

  /**
   * Returned by getEventTypes; every instance shares this one static list.
   */
  private static final List supportedEvents = new LinkedList() {
    {
      this.add(EventType.GAMEPAD_CONNECT);
      this.add(EventType.GAMEPAD_ANALOG);
      this.add(EventType.GAMEPAD_DIGIT);
      this.add(EventType.GAMEPAD_DEVICE);
    }
  };

  public HIDInputDevice(final Context context, final String physicalId, final InputDeviceType type,
      final InputDeviceMonitor listener) {
    super(context, physicalId, type, listener);
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onStop() {
    this.reset();
  }

  @Override
  public String toString() {
    return String.format("standard hid inpu device id: %s, physicalId:%s", this.getId(),
        this.getPhysicalId());
  }

  /**
   * Examines only GAMEPAD_CONNECT messages or, once the announcement is done, messages from source
   * 0. Each branch also requires the packet id to equal this device's id, so packets meant for
   * other devices pass without effect.
   */
  @Override
  public void onMessage(final EventMessage m) {
    if (m.getType() == EventType.GAMEPAD_CONNECT.getValue()) {
      GamepadPacket gamepadEvent = (GamepadPacket) m.getPayload();
      if (gamepadEvent != null) {
        if (gamepadEvent.getId() == this.getId()) {
          gamepadEvent.getRaw();

          // An announcement needs an id from 1 to 15, the connect type and key 4, and its value
          // names the supported key. For example, value SUPPORT_AXIS_X lands in axisKeys as 0,
          // while any value above SUPPORT_AXIS_RTRIGGER is only logged.
          boolean isSupportKey = gamepadEvent.getId() > 0 && gamepadEvent.getId() <= 15
              && gamepadEvent.getType() == EventType.GAMEPAD_CONNECT.getValue()
              && gamepadEvent.getKey() == 4;
          if (isSupportKey) {
            Logger.getInstance().logFormatted("add support key %s", toString());

            int keycode = gamepadEvent.getValue();

            // Splitting on SUPPORT_DPAD_RIGHT assumes HIDGamepadSupportKeys numbers every button
            // at or below it and every axis above it, up to SUPPORT_AXIS_RTRIGGER; reordering
            // those values puts ids in the wrong map.
            if (keycode <= HIDGamepadSupportKeys.SUPPORT_DPAD_RIGHT.getValue()) {
              this.supportKeys.add(buttonKeycodes.get(Integer.valueOf(keycode)));
            } else if (keycode > HIDGamepadSupportKeys.SUPPORT_DPAD_RIGHT.getValue()
                && keycode <= HIDGamepadSupportKeys.SUPPORT_AXIS_RTRIGGER.getValue()) {
              this.axisKeys.add(axisKeycodes.get(Integer.valueOf(keycode)));
            } else {
              Logger.getInstance().logFormatted("waring error value %d", Integer.valueOf(keycode));
            }
          } else {
            // Key 5 with the same id and type closes the announcement; input packets that arrived
            // earlier were dropped, not queued.
            if (gamepadEvent.getId() > 0
                && gamepadEvent.getId() <= 15
                && gamepadEvent.getType() == EventType.GAMEPAD_CONNECT.getValue()
                && gamepadEvent.getKey() == 5) {

              Logger.getInstance().logFormatted("support key done %s", toString());
              this.supportKeysDone = true;
            }
          }
        }
      } else {
        Logger.getInstance().warn(" warning! gamepadEvent is null ");
      }
    } else if (supportKeysDone && m.getSource() == 0x0) {
      if (m.getType() == EventType.GAMEPAD_DEVICE.getValue()) {
        GamepadPacket gamepadEvent = (GamepadPacket) m.getPayload();
        if (gamepadEvent != null && gamepadEvent.getId() == this.getId()) {
          gamepadEvent.getRaw();

          // In input packets, key holds the HID id and value holds the reading; the same range
          // split as in the announcement phase picks button or axis decoding.
          int keycode = gamepadEvent.getKey();
          if (keycode <= HIDGamepadSupportKeys.SUPPORT_DPAD_RIGHT.getValue()) {

            Integer valueDeviceKeys = (Integer) buttonKeycodes
                .get(Integer.valueOf(gamepadEvent.getKey()));

            if (valueDeviceKeys != null) {
              int value = gamepadEvent.getValue();

              // Only edges change state: 0 to 1 is a press (action 1) and 1 to 0 is a release
              // (action 0). A repeated value, or any value other than 0 or 1, leaves action at -1
              // and sends nothing, so two value-1 packets in a row give one press.
              int action = -1;
              if (keyStates[valueDeviceKeys.intValue()] == 0 && value == 1) {
                action = 1;
              }

              if (keyStates[valueDeviceKeys.intValue()] == 1 && value == 0) {
                action = 0;
              }

              if (action != -1) {
                this.keyStates[valueDeviceKeys.intValue()] = action;
                // Outgoing values are inverted: a press is sent as KeyEvent2 action 0 and as
                // manager value 0, and a release as 1 in both.
                KeyEvent2 keyEvent2 = new KeyEvent2(SystemClock.uptimeMillis(), this.getId(),
                    valueDeviceKeys.intValue(), action == 1 ? 0 : 1);

                eventBus.dispatchEvent(101, EventType.KEY_EVENT, keyEvent2);
                this.notifyKeyChanged(valueDeviceKeys.intValue(), action != 1 ? 1 : 0);
              }
            }

            // Checked after every button packet, not only after an edge, so the keycode 201 event
            // with action 1 is sent again on each packet while getKeyState reports 0 for both 109
            // and 108.
            if ((getKeyState(109) == 0) && (getKeyState(108) == 0)) {
              KeyEvent2 keyEvent3 = new KeyEvent2(SystemClock.uptimeMillis(), this.getId(), 201, 1);

              eventBus.dispatchEvent(101, EventType.KEY_EVENT, keyEvent3);
            }
          } else if (keycode > HIDGamepadSupportKeys.SUPPORT_DPAD_RIGHT.getValue()
              && keycode <= HIDGamepadSupportKeys.SUPPORT_AXIS_RTRIGGER.getValue()) {

            Integer valueDeviceKeys = (Integer) axisKeycodes.get(Integer.valueOf(gamepadEvent.getKey()));

            if (valueDeviceKeys != null) {
              // The hat axes 15 and 16 reduce the raw value to three states: 0 gives 0, 128 gives
              // -1 and any other value gives 1, so raw 127 and raw 255 both read as 1.
              if (valueDeviceKeys.intValue() == 15) {
                float value = 0.0F;
                if (gamepadEvent.getValue() != 0) {
                  value = gamepadEvent.getValue() != 128 ? 1 : -1;
                }

                // The axis is written and reported only when the value differs from the stored
                // one; MotionEvent2 answers 0 for an axis never set, so a first reading of 0
                // produces no event. Hat changes also publish the whole axisValues object on the
                // bus, and later changes keep mutating that same object.
                if (value != this.axisValues.getAxisValue(valueDeviceKeys.intValue())) {
                  this.axisValues.setAxisValue(valueDeviceKeys.intValue(), value);
                  this.notifyAxisChanged(valueDeviceKeys.intValue(), value);
                  EventDispatcher.getInstance().dispatchEvent(101, EventType.MOTION_EVENT, axisValues);
                }
              } else if (valueDeviceKeys.intValue() == 16) {
                float value = 0.0F;
                if (gamepadEvent.getValue() != 0) {
                  value = gamepadEvent.getValue() != 128 ? 1 : -1;
                }
                if (value != this.axisValues.getAxisValue(valueDeviceKeys.intValue())) {
                  this.axisValues.setAxisValue(valueDeviceKeys.intValue(), value);
                  this.notifyAxisChanged(valueDeviceKeys.intValue(), value);
                  EventDispatcher.getInstance().dispatchEvent(101, EventType.MOTION_EVENT, axisValues);
                }
              } else {

                float value = 0.0F;
                // Triggers 17 and 18 go through AxisUtil.toUnitValue and all other axes through
                // toAxisValue; unlike hat changes, these changes reach only the device manager,
                // not the bus.
                if (valueDeviceKeys.intValue() != 17 && valueDeviceKeys.intValue() != 18) {
                  value = AxisUtil.toAxisValue(gamepadEvent.getValue());
                } else {
                  value = AxisUtil.toUnitValue(gamepadEvent.getValue());
                }
                if (value != this.axisValues.getAxisValue(valueDeviceKeys.intValue())) {
                  this.axisValues.setAxisValue(valueDeviceKeys.intValue(), value);
                  this.notifyAxisChanged(valueDeviceKeys.intValue(), value);
                }
              }
            }

          } else {
            Logger.getInstance().logFormatted("waring error value %d", Integer.valueOf(keycode));
          }
        }
      }
    }
  }

  @Override
  public List getEventTypes() {
    return supportedEvents;
  }

  @Override
  public Object handleAction(ActionType action, Object... params) {
    if (!this.supportKeysDone) {
      return null;
    }

    return null;
  }

  @Override
  public List getActionTypes() {
    return null;
  }

  public boolean isConfigDone() {
    return this.configDone;
  }

  public void setConfigDone() {
    this.configDone = true;
  }

  public boolean isSupportKeysDone() {
    return this.supportKeysDone;
  }

  /**
   * Clears the announcement state as well, so after onStop the device must get a new set of key 4
   * and key 5 packets before it decodes input again.
   */
  @Override
  public void reset() {
    super.reset();
    this.supportKeysDone = false;
    this.supportKeys.clear();
    this.axisKeys.clear();
  }
}
