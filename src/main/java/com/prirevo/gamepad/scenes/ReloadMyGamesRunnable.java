/*
 * Runs a new LoadMyGamesTask to reload the scene's game list, since each task instance runs once.
 */
package com.prirevo.gamepad.scenes;

final class ReloadMyGamesRunnable
  implements Runnable
{
  final MyGamesScene scene;

  ReloadMyGamesRunnable(MyGamesScene scene)
  {
    this.scene = scene;
  }

  @Override
  public final void run()
  {
    new LoadMyGamesTask(this.scene, (byte)0).execute(new Void[0]);
  }
}
