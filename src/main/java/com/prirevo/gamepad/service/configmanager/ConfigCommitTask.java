/*
 * Runnable whose run saves the config-use list cache through the GamepadDbManager singleton and
 * does nothing else.
 */
package com.prirevo.gamepad.service.configmanager;

import com.prirevo.gamepad.service.db.GamepadDbManager;

final class ConfigCommitTask
  implements Runnable
{
  final ConfigLoaderManager manager;

  ConfigCommitTask(ConfigLoaderManager paramConfigLoaderManager)
  {
    this.manager = paramConfigLoaderManager;
  }

  @Override
  public final void run()
  {
    GamepadDbManager.getInstance().saveConfigUseListCache();
  }
}
