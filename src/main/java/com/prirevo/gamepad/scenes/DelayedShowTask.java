/*
 * A timer task that shows the install scene's action menu again; onItemClick schedules it 0.2 s
 * after hiding the menu.
 */
package com.prirevo.gamepad.scenes;

import com.badlogic.gdx.utils.Timer;

final class DelayedShowTask extends Timer.Task{
	final AppInstallScene scene;
	
	DelayedShowTask(AppInstallScene scene){
		this.scene = scene;
	}
	
	@Override
	public void run() {
		scene.actionMenu.show();
	}
}
