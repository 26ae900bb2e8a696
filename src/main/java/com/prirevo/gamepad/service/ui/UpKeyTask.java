/*
 * Posted for a d-pad or hat up press; run moves the quick switcher up.
 */
package com.prirevo.gamepad.service.ui;

final class UpKeyTask
  implements Runnable
{
  final UIManager outer;

  UpKeyTask(UIManager uiManager)
  {
    outer = uiManager;
  }

  @Override
  public final void run()
  {
    outer.controller.switcherUp();
  }
}
