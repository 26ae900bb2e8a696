/*
 * Asks Android to uninstall the My Games scene's selected app by starting an ACTION_DELETE intent
 * with a URI made of "package:" and the package name. The scene manager's context must be a
 * MainActivity, and selectedApp must be set when this runs.
 */
package com.prirevo.gamepad.scenes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.prirevo.gamepad.MainActivity;

final class UninstallRunnable
  implements Runnable
{
  final MyGamesScene scene;

  UninstallRunnable(MyGamesScene scene)
  {
    this.scene = scene;
  }

  @Override
  public final void run()
  {
    Activity localActivity = (MainActivity)this.scene.sceneManager.getContext();
    Uri localUri = Uri.parse(String.format("package:%s", new Object[] { this.scene.selectedApp.getPackageName() }));
    localActivity.startActivity(new Intent("android.intent.action.DELETE", localUri));
  }
}
