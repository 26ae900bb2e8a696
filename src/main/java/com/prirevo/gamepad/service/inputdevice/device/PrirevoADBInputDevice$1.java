/*
 * A LinkedList filled at construction with the digital, analog and state gamepad event types, in
 * that order.
 */
package com.prirevo.gamepad.service.inputdevice.device;

import com.prirevo.gamepad.service.event.EventType;

import java.util.LinkedList;

final class PrirevoADBInputDevice$1 extends LinkedList {
  PrirevoADBInputDevice$1() {
    this.add(EventType.GAMEPAD_DIGIT);
    this.add(EventType.GAMEPAD_ANALOG);
    this.add(EventType.GAMEPAD_STATE);
  }
}
