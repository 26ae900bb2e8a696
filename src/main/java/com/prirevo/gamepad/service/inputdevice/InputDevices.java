/*
 * Hands out one process-wide InputDeviceManagerImpl, created when the class loads and typed as the
 * InputDeviceManager interface.
 */
package com.prirevo.gamepad.service.inputdevice;

import com.prirevo.gamepad.service.inputdevice.manager.InputDeviceManagerImpl;

public final class InputDevices {
  private static InputDeviceManagerImpl manager = new InputDeviceManagerImpl();

  public static InputDeviceManager getInstance() {
    return manager;
  }
}
