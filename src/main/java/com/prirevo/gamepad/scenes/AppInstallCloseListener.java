/*
 * Forwards every touch on the install scene's back-arrow image to the scene's onBackPressed, and
 * returns true so the touch is consumed.
 */
package com.prirevo.gamepad.scenes;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

final class AppInstallCloseListener extends InputListener{
	final AppInstallScene scene;
	
    AppInstallCloseListener(AppInstallScene scene){
        this.scene = scene;
    }

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		scene.onBackPressed();
		return true;
	}
}
