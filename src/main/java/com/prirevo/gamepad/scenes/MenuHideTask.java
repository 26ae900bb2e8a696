/*
 * Timer task that hides the My Games scene's menu when the timer fires.
 */
package com.prirevo.gamepad.scenes;

import com.badlogic.gdx.utils.Timer;

final class MenuHideTask extends Timer.Task
{
  final MyGamesScene scene;

  MenuHideTask(MyGamesScene scene)
  {
    this.scene = scene;
  }

  @Override
  public final void run()
  {
    this.scene.menu.hide();
  }
}
