/*
 * Handles touches anywhere in the install scene. A tap on the title label goes back, and a tap
 * that did not also open the menu closes it and clears the grid selection.
 */
package com.prirevo.gamepad.scenes;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

final class AppInstallTouchListener extends InputListener{
	final AppInstallScene scene;
	
    AppInstallTouchListener(AppInstallScene scene){
        this.scene = scene;
    }

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		if (scene.titleLabel.hitTest(x, y))
        	scene.onBackPressed();         
		// A touch outside a freshly opened menu closes it
		if(!scene.dialogShowing&&scene.actionMenu.isVisible()){
			scene.actionMenu.hide();
			scene.appGrid.clearSelection();
		}
		// Cleared after every touch so that only the touch that opened the menu is spared.
		scene.dialogShowing=false;
		return true;
	}
}
