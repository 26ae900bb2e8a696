/*
 * Performs the UI-thread step of refreshTitle: it closes the share view, then selects the config
 * named by text, and does neither before init.
 */
package com.prirevo.gamepad.service.ui;

final class RefreshTitleTask
  implements Runnable
{
  final UIManager outer;
  final String text;

  RefreshTitleTask(UIManager uiManager, String key)
  {
    outer = uiManager;
    text = key;
  }

  @Override
  public final void run()
  {
    if (outer.controller != null)
    {
      outer.controller.hideShareView();
      outer.controller.selectConfig(text);
    }
  }
}
