/*
 * Runnable that asks the scene manager to show the user-game scene.
 */
package com.prirevo.gamepad.scenes;

final class ShowUserGameRunnable
  implements Runnable
{
  final MyGamesScene scene;

  ShowUserGameRunnable(MyGamesScene scene)
  {
    this.scene = scene;
  }

  @Override
  public final void run()
  {
    this.scene.sceneManager.showUserGame();
  }
}
