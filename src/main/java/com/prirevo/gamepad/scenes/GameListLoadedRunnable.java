/*
 * Posted from CategoryGameScene.E to end the grid's loading state on the render thread.
 */
package com.prirevo.gamepad.scenes;

final class GameListLoadedRunnable implements Runnable{
	final CategoryGameScene scene;

	GameListLoadedRunnable(CategoryGameScene scene) {
		this.scene = scene;
	}

	@Override
	public void run() {
		scene.gameGrid.finishLoading();
	}
}
