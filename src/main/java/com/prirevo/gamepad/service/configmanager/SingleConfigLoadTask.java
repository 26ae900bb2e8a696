/*
 * Loads one config model through ConfigSyncManager for the given item and sets its title. If that
 * exact id and version do not load, it falls back to the stored game config with the same package,
 * type and ranking. It then dispatches LOAD_SINGLE_CONFIG_FINISHED, carrying null when neither
 * load succeeds.
 */
package com.prirevo.gamepad.service.configmanager;

import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.db.model.BaseConfigItem;
import com.prirevo.gamepad.service.db.model.GameConfigItem;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventType;

final class SingleConfigLoadTask
  implements Runnable
{
  final ConfigLoaderManager manager;
  final BaseConfigItem item;

  SingleConfigLoadTask(ConfigLoaderManager paramConfigLoaderManager, BaseConfigItem paramBaseConfigItem)
  {
    this.manager = paramConfigLoaderManager;
    this.item = paramBaseConfigItem;
  }

  @Override
  public final void run()
  {
    KeyConfigModel localKeyConfigModel = ConfigSyncManager.getInstance(this.manager.context).loadConfigModel(this.item.getPackageName(), this.item.getConfigId(), this.item.getConfigVersion(), this.item.getConfigRanking(), this.item.getConfigType());
    if (localKeyConfigModel == null)
    {
      // The fallback matches on ranking rather than id, so it can return a different config that
      // holds the same slot.
      GameConfigItem localGameConfigItem = GamepadDbManager.getInstance().findGameConfigItem(this.item.getPackageName(), this.item.getConfigType(), this.item.getConfigRanking());
      if (localGameConfigItem != null)
        localKeyConfigModel = ConfigSyncManager.getInstance(this.manager.context).loadConfigModel(this.item.getPackageName(), localGameConfigItem.getConfigId(), localGameConfigItem.getConfigVersion(), localGameConfigItem.getConfigRanking(), localGameConfigItem.getConfigType());
      // A model here means the fallback row was found, so its title replaces the one from the
      // requested item.
      if (localKeyConfigModel != null)
        localKeyConfigModel.setTitle(localGameConfigItem.getConfigTitle());
    }
    else
    {
      localKeyConfigModel.setTitle(this.item.getConfigTitle());
    }
    // Sent even when the model is null, so listeners always get a reply for each request.
    EventDispatcher.getInstance().dispatchEvent(4, EventType.LOAD_SINGLE_CONFIG_FINISHED, localKeyConfigModel);
  }
}
