/*
 * Starts a fresh LoadMyGamesTask for the scene, since an AsyncTask instance can run only once.
 */
package com.prirevo.gamepad.scenes;

final class LoadMyGamesRunnable
  implements Runnable
{
  final MyGamesScene scene;

  LoadMyGamesRunnable(MyGamesScene scene)
  {
    this.scene = scene;
  }

  @Override
  public final void run()
  {
    new LoadMyGamesTask(this.scene, (byte)0).execute(new Void[0]);
  }
}
