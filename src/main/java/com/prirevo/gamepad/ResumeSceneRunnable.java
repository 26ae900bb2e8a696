/*
 * Runnable posted by GameListener.postResumeScene that refreshes the game-detail scene when a
 * scene manager exists.
 */
package com.prirevo.gamepad;

final class ResumeSceneRunnable implements Runnable {
    final GameListener owner;

    ResumeSceneRunnable(GameListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.game != null) {
            this.owner.game.gameDetailRefresh();
        }
    }
}
