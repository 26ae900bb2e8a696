/*
 * Hides the IME text field of MainActivity. SearchScene.onBackPressed runs it on the Android UI
 * thread before its base back handling.
 */
package com.prirevo.gamepad.scenes;

import com.prirevo.gamepad.MainActivity;

final class HideKeyboardOnSearchRunnable
  implements Runnable
{
  final SearchScene scene;
  
  HideKeyboardOnSearchRunnable(SearchScene scene)
  {
    this.scene = scene;
  }
  
  public void run()
  {
    ((MainActivity)this.scene.sceneManager.getContext()).getImeEditText().hide();
  }
}
