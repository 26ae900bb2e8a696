/*
 * Ends the grid's loading state on the render thread when CategoryGameScene receives a null result
 * bundle.
 */
package com.prirevo.gamepad.scenes;

final class GameListErrorRunnable implements Runnable{
	final CategoryGameScene scene;

	GameListErrorRunnable(CategoryGameScene scene) {
		this.scene = scene;
	}

	@Override
	public void run() {
		scene.gameGrid.finishLoading();
	}
}
