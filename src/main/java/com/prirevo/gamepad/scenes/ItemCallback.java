/*
 * A completion callback placed on the first DetailPage of each built page; when it completes, the
 * category grid focuses its first item.
 */
package com.prirevo.gamepad.scenes;

final class ItemCallback implements ActionCallback{
	final GameListBuildRunnable task;
	
    ItemCallback(GameListBuildRunnable task){
        this.task = task;
    }
    
	@Override
	public void onComplete() {
		task.scene.gameGrid.focusFirst();
	}
}
