/*
 * Runnable posted by GameListener.postSceneChange that opens a game detail by id, tagging the
 * request with "recommendGameScene".
 */
package com.prirevo.gamepad;

final class RecommendSceneRunnable implements Runnable {
    final GameListener owner;
    final int targetUserId;

    RecommendSceneRunnable(GameListener owner, int targetUserId) {
        super();
        this.owner = owner;
        this.targetUserId = targetUserId;
    }

    @Override
    public final void run() {
        if (this.owner.game != null) {
            // The id is passed through unchanged, and nothing happens before create() has built
            // the scene manager.
            this.owner.game.showGameDetailById(this.targetUserId, "recommendGameScene");
        }
    }
}
