/*
 * Sends a Back press to whatever scene is current when it runs; SceneManager.postBack queues it on
 * the libGDX render thread.
 */
package com.prirevo.gamepad.scenes;

final class SceneRefreshRunnable implements Runnable {
    final SceneManager sceneManager;

    SceneRefreshRunnable(SceneManager sceneManager) {
        this.sceneManager = sceneManager;
    }

    @Override
    public final void run() {
        sceneManager.currentScene.onBackPressed();
    }
}
