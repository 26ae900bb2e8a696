/*
 * Touch listener that runs the My Games scene's back action on any touch down, returning true so
 * the touch is claimed.
 */
package com.prirevo.gamepad.scenes;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

final class MyGamesBackListener extends InputListener
{
  final MyGamesScene scene;

  MyGamesBackListener(MyGamesScene scene)
  {
    this.scene = scene;
  }

  @Override
  public final boolean touchDown(InputEvent paramInputEvent, float paramFloat1, float paramFloat2, int paramInt1, int paramInt2)
  {
    this.scene.onBackPressed();
    return true;
  }
}
