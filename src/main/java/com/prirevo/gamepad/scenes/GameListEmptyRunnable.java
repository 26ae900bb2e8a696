/*
 * Ends the grid's loading state on the render thread when a response has no games list.
 */
package com.prirevo.gamepad.scenes;

final class GameListEmptyRunnable implements Runnable{
	final CategoryGameScene scene;

	GameListEmptyRunnable(CategoryGameScene scene) {
		this.scene = scene;
	}

	@Override
	public void run() {
		scene.gameGrid.finishLoading();
	}
}
