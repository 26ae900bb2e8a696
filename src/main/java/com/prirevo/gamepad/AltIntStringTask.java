/*
 * Runnable that holds an integer and a label and, when run, passes both to the game listener's
 * dispatchTaskError.
 */
package com.prirevo.gamepad;

final class AltIntStringTask implements Runnable {
    final MainActivity activity;
    final int payload;
    final String label;

    AltIntStringTask(MainActivity activity, int payload, String label) {
        super();
        this.activity = activity;
        this.payload = payload;
        this.label = label;
    }

    @Override
    public final void run() {
        // This is dropped when the listener has no scene manager yet.
        this.activity.gameListener.dispatchTaskError(this.payload, this.label);
    }
}
