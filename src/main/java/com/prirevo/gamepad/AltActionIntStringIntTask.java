/*
 * Runnable that holds an action code, a package name and a count, and when run passes all three to
 * the activity's game listener as task progress.
 */
package com.prirevo.gamepad;

final class AltActionIntStringIntTask implements Runnable {
    final MainActivity activity;
    final int action;
    final String pkgName;
    final int resCount;

    AltActionIntStringIntTask(MainActivity activity, int action, String pkgName, int resCount) {
        super();
        this.activity = activity;
        this.action = action;
        this.pkgName = pkgName;
        this.resCount = resCount;
    }

    @Override
    public final void run() {
        // Routed to the indexed game-item update rather than the plain task update.
        this.activity.gameListener.dispatchTaskProgress(this.action,  this.pkgName, this.resCount);
    }
}
