/*
 * Runnable that holds an id, a label, a progress value and a detail string, and when run hands all
 * four to the game listener's dispatchTaskDetail.
 */
package com.prirevo.gamepad;

final class IntStringIntStringTask implements Runnable {
    final MainActivity activity;
    final int id;
    final String label;
    final int progress;
    final String detail;

    IntStringIntStringTask(MainActivity activity, int id, String label, int progress, String detail) {
        super();
        this.activity = activity;
        this.id = id;
        this.label = label;
        this.progress = progress;
        this.detail = detail;
    }

    @Override
    public final void run() {
        // This ends in the scene manager's titled game-item update, and is skipped when the scene
        // manager is absent.
        this.activity.gameListener.dispatchTaskDetail(this.id,  this.label, this.progress, this.detail);
    }
}
