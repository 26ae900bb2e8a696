/*
 * A LinkedList filled at construction with eight event types: daemon connection, two resume
 * events, three mode-select events, the quick-switch display and package-name filter additions.
 */
package com.prirevo.gamepad.service.inputdevice.device;

import com.prirevo.gamepad.service.event.EventType;

import java.util.LinkedList;

final class PrirevoBluetoothInputDevice$2 extends LinkedList {
  PrirevoBluetoothInputDevice$2() {
    this.add(EventType.DAEMON_CONNECT);
    this.add(EventType.HALL_HOME_RESUME);
    this.add(EventType.UNKNOW_GAME_RESUME);
    this.add(EventType.MOGA_MODE_SELECT);
    this.add(EventType.NATIVE_MODE_SELECT);
    this.add(EventType.MAPPING_MODE_SELECT);
    this.add(EventType.SHOW_QUICKSWITCH);
    this.add(EventType.ON_FILETER_PACKAGENAME_ADD);
  }
}
