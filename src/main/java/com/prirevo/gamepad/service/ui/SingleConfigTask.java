/*
 * Delivers a KeyConfigModel from LOAD_SINGLE_CONFIG_FINISHED to the controller's loadModel, so the
 * work runs on the UI thread.
 */
package com.prirevo.gamepad.service.ui;

import com.prirevo.gamepad.service.configmanager.KeyConfigModel;

final class SingleConfigTask
  implements Runnable
{
  final KeyConfigModel model;
  final UIManager outer;

  SingleConfigTask(UIManager uiManager, KeyConfigModel model2)
  {
    outer = uiManager;
    model = model2;
  }

  @Override
  public final void run()
  {
    outer.controller.loadModel(model);
  }
}
