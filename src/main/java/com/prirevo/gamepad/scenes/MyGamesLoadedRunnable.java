/*
 * Render-thread step that passes the app list loaded by LoadMyGamesTask to the scene's showGames.
 */
package com.prirevo.gamepad.scenes;

import java.util.List;

final class MyGamesLoadedRunnable
  implements Runnable
{
  final LoadMyGamesTask task;
  final List apps;

  MyGamesLoadedRunnable(LoadMyGamesTask task, List apps)
  {
    this.task = task;
    this.apps = apps;
  }

  @Override
  public final void run()
  {
    task.scene.showGames(apps);
  }
}
