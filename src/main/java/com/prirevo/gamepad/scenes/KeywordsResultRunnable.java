/*
 * Applies the suggested-keywords response on the render thread. It puts the list into the result
 * grid, sets keywordsLoaded and calls refresh, which then shows the grid and hides loading instead
 * of sending another request.
 */
package com.prirevo.gamepad.scenes;

import android.os.Bundle;

import java.util.ArrayList;

final class KeywordsResultRunnable
  implements Runnable
{
  final Bundle bundle;
  final SearchScene scene;
  
  KeywordsResultRunnable(SearchScene scene, Bundle bundle)
  {
    this.scene = scene;
    this.bundle = bundle;
  }
  
  public void run()
  {
    @SuppressWarnings("unchecked")
	ArrayList<String> keywords = (ArrayList<String>)this.bundle.getSerializable("keywords");
    // Without a keywords list, keywordsLoaded stays false, so the next refresh requests again.
    if (keywords != null)
    {
      this.scene.keywordsLoaded = true;
      this.scene.resultList.setTexts(keywords);
      this.scene.refresh();
    }
  }
}
