/*
 * Runnable posted by GameListener.postPauseScene that resets the game-detail scene when a scene
 * manager exists.
 */
package com.prirevo.gamepad;

final class PauseSceneRunnable implements Runnable {
    final GameListener owner;

    PauseSceneRunnable(GameListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.game != null) {
            this.owner.game.gameDetailReset();
        }
    }
}
