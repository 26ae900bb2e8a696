package com.prirevo.gamepad.service.ui;

/**
 * Posted when ButtonUtil.isButton96WithFlag1 matches a key event.
 */
final class RightKeyTask
  implements Runnable
{
  final UIManager outer;

  RightKeyTask(UIManager uiManager)
  {
    outer = uiManager;
  }

  @Override
  public final void run()
  {
    outer.controller.switcherConfirm();
  }
}
