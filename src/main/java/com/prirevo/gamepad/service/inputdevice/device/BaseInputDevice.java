/*
 * Holds the state that concrete input devices share: identity, per-key states in a 256-entry
 * array, and current axis readings in a MotionEvent2. Subclasses decode raw input, update
 * keyStates and axisValues, and report changes through notifyKeyChanged and notifyAxisChanged.
 * Those two methods forward to the device manager, reached through the InputDeviceMonitor given at
 * construction.
 */
package com.prirevo.gamepad.service.inputdevice.device;

import android.content.Context;

import com.prirevo.gamepad.service.inputdevice.InputDevice2;
import com.prirevo.gamepad.service.inputdevice.InputDeviceType;
import com.prirevo.gamepad.service.inputdevice.event.MotionEvent2;
import com.prirevo.gamepad.service.inputdevice.monitor.InputDeviceMonitor;

import java.util.Arrays;
import java.util.Date;

public abstract class BaseInputDevice implements InputDevice2 {
  private String physicalId;
  private String name;
  private Date lastActive = null;
  /**
   * Stays -1 until setId is called and goes back to -1 on reset; any notification sent in between
   * carries -1 as the device id.
   */
  private int id = -1;
  private InputDeviceMonitor listener;

  /** The keycode state, 0 stands for status up ,1 stands for key down. */
  protected int[] keyStates = new int[256];
  /** The current axis values. */
  protected MotionEvent2 axisValues = new MotionEvent2(0, 0);
  protected InputDeviceType type;
  protected Context context;

  public BaseInputDevice(final Context context, final String physical_id,
      final InputDeviceType deviceType, final InputDeviceMonitor listener) {
    this.context = context;
    this.physicalId = physical_id;
    this.type = deviceType;
    this.listener = listener;
  }

  public abstract void onStart();

  public abstract void onStop();

  public String getPhysicalId() {
    return this.physicalId;
  }

  public void setPhysicalId(String deviceKey) {
    this.physicalId = deviceKey;
  }

  public String getName() {
    return this.name;

  }

  public void setName(String name) {
    this.name = name;

  }

  /**
   * Equality and hash depend only on physicalId and the exact runtime class, so two objects with
   * the same physical id are equal. Changing physicalId, reset included, while the device sits in
   * a hash-based collection means it can no longer be found there.
   */
  public int hashCode() {
    return 31 + (this.physicalId == null ? 0 : this.physicalId.hashCode());
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    BaseInputDevice other = (BaseInputDevice) obj;
    if (this.physicalId == null) {
      if (other.physicalId != null) {
        return false;
      }
    } else if (!this.physicalId.equals(other.physicalId)) {
      return false;
    }
    return true;
  }

  public int getId() {
    return this.id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public Date getLastActive() {
    return this.lastActive;
  }

  public void setLastActive(Date lastActive) {
    this.lastActive = lastActive;
  }

  /**
   * Needs a monitor that returns a device manager; the numeric id goes out, not the physical id.
   */
  protected void notifyKeyChanged(int keyCode, int value) {
    listener.getDeviceManager().dispatchButtonEvent(this.id, keyCode, value);
  }

  protected void notifyAxisChanged(int axis, float value) {
    listener.getDeviceManager().dispatchAxisEvent(this.id, axis, value);

  }

  public InputDeviceType getType() {
    return this.type;
  }

  public int getKeyState(int keyCode) {
    return ((keyCode < this.keyStates.length - 1)
        && (this.keyStates[keyCode] != 1)) ? 1 : 0;
  }

  public float getAxisValue(int axis) {
    return this.axisValues.getAxisValue(axis);
  }

  /**
   * Builds a fresh zeroed MotionEvent2 instead of clearing the old one, so an object already
   * handed out keeps its old readings; lastActive and type are left as they were.
   */
  public void reset() {
    this.id = -1;
    this.physicalId = null;
    this.name = null;
    Arrays.fill(this.keyStates, 0);
    this.axisValues = new MotionEvent2(0, 0);
  }
}
