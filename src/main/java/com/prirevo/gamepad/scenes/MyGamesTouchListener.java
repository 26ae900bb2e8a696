/*
 * Handles every touch down on the My Games scene. A hit on the back arrow runs the back action.
 * Outside selection mode, an open menu is closed and the list selection cleared. The scene is told
 * about the touch in every case.
 */
package com.prirevo.gamepad.scenes;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

final class MyGamesTouchListener extends InputListener
{
  final MyGamesScene scene;

  MyGamesTouchListener(MyGamesScene scene)
  {
    this.scene = scene;
  }

  @Override
  public final boolean touchDown(InputEvent paramInputEvent, float paramFloat1, float paramFloat2, int paramInt1, int paramInt2)
  {
    if (this.scene.isBackArrowHit(paramFloat1, paramFloat2))
      this.scene.onBackPressed();
    // A touch outside the selection mode closes an open menu
    if (!this.scene.selecting && this.scene.menu.isVisible())
    {
      this.scene.menu.hide();
      this.scene.gameListView.clearSelection();
    }
    this.scene.onSceneTouched();
    return true;
  }
}
