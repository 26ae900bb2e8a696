/*
 * Posted for a d-pad or hat left press; run moves the switcher to its previous entry.
 */
package com.prirevo.gamepad.service.ui;

final class LeftKeyTask
  implements Runnable
{
  final UIManager outer;

  LeftKeyTask(UIManager uiManager)
  {
    outer = uiManager;
  }

  @Override
  public final void run()
  {
    outer.controller.switcherPrevious();
  }
}
