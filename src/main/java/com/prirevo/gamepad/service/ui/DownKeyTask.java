/*
 * Posted for a d-pad or hat right press; run advances the switcher to its next entry.
 */
package com.prirevo.gamepad.service.ui;

final class DownKeyTask
  implements Runnable
{
  final UIManager outer;

  DownKeyTask(UIManager uiManager)
  {
    outer = uiManager;
  }

  @Override
  public final void run()
  {
    outer.controller.switcherNext();
  }
}
