/*
 * Posted after a switcher selection has triggered a config load; run hides the switcher.
 */
package com.prirevo.gamepad.service.ui;

final class LaunchDaemonTask
  implements Runnable
{
  final UIManager outer;

  LaunchDaemonTask(UIManager uiManager)
  {
    outer = uiManager;
  }

  @Override
  public final void run()
  {
    outer.controller.hideSwitcher();
  }
}
