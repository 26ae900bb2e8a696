/*
 * Posted for a d-pad or hat down press; run moves the controller's quick switcher down.
 */
package com.prirevo.gamepad.service.ui;

final class DaemonUpdateTask
  implements Runnable
{
  final UIManager outer;

  DaemonUpdateTask(UIManager uiManager)
  {
    outer = uiManager;
  }

  @Override
  public final void run()
  {
    outer.controller.switcherDown();
  }
}
