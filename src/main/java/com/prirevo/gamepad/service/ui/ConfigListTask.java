/*
 * Hands a loaded config-list Bundle to the controller's setConfigData on the UI thread, for list
 * loads that are not quick-switch loads.
 */
package com.prirevo.gamepad.service.ui;

import android.os.Bundle;

final class ConfigListTask
  implements Runnable
{
  final Bundle bundle;
  final UIManager outer;

  ConfigListTask(UIManager uiManager, Bundle bundle2)
  {
    outer = uiManager;
    bundle = bundle2;
  }

  @Override
  public final void run()
  {
    outer.controller.setConfigData(bundle);
  }
}
