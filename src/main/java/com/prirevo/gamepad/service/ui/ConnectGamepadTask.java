/*
 * Runs on the UI thread when key 201 is released while the config view is open, and reloads the
 * controller's config.
 */
package com.prirevo.gamepad.service.ui;

final class ConnectGamepadTask
  implements Runnable
{
  final UIManager outer;

  ConnectGamepadTask(UIManager uiManager)
  {
    outer = uiManager;
  }

  @Override
  public final void run()
  {
    outer.controller.reloadConfig();
  }
}
