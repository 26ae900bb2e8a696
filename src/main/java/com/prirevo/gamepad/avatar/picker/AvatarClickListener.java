/*
 * Forwards each touch-down it receives to the owning AvatarGrid's click handler and returns true,
 * claiming the touch for this listener.
 */
package com.prirevo.gamepad.avatar.picker;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

final class AvatarClickListener extends InputListener {			
	final AvatarGrid grid;	
	
	AvatarClickListener(AvatarGrid grid){
		this.grid = grid;
	}
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y,
			int pointer, int button) {
		grid.onAvatarClicked(event);
		return true;
	}
}
