package com.prirevo.gamepad.service.ui;

/**
 * Posted when ButtonUtil.isButtonAReleased matches a key event.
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
