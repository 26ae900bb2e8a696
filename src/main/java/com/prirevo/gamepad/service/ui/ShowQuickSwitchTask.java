/*
 * Opens the quick switcher for the manager's packageName as it stands when run executes, not as it
 * stood when the task was posted.
 */
package com.prirevo.gamepad.service.ui;

final class ShowQuickSwitchTask
  implements Runnable
{
  final UIManager outer;

  ShowQuickSwitchTask(UIManager uiManager)
  {
    outer = uiManager;
  }

  @Override
  public final void run()
  {
    if (outer.controller != null)
      outer.controller.showSwitcher(outer.packageName);
  }
}
