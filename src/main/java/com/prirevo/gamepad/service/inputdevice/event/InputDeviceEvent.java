/*
 * Base for key and motion events, holding a timestamp and a device id, neither of which has an
 * accessor.
 */
package com.prirevo.gamepad.service.inputdevice.event;

class InputDeviceEvent {
  private long timestamp;
  private int deviceId;

  public InputDeviceEvent(final long timestamp, final int deviceId) {
    this.timestamp = timestamp;
    this.deviceId = deviceId;
  }
}
