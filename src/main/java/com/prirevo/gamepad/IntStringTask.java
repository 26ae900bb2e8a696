/*
 * Runnable that holds an integer and a label and, when run, passes both to the game listener's
 * dispatchTaskEvent.
 */
package com.prirevo.gamepad;

final class IntStringTask implements Runnable {
    final MainActivity activity;
    final int payload;
    final String label;

    IntStringTask(MainActivity activity, int payload, String label) {
        super();
        this.activity = activity;
        this.payload = payload;
        this.label = label;
    }

    @Override
    public final void run() {
        // The call ends in the scene manager's game-item update without a count.
        this.activity.gameListener.dispatchTaskEvent(this.payload,  this.label);
    }
}
