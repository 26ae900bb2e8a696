/*
 * Runnable that holds an action code, a package name and a count, and when run passes all three to
 * the activity's game listener as a task update.
 */
package com.prirevo.gamepad;

final class ActionIntStringIntTask implements Runnable {
    final MainActivity activity;
    final int action;
    final String pkgName;
    final int resCount;

    ActionIntStringIntTask(MainActivity activity, int action, String pkgName, int resCount) {
        super();
        this.activity = activity;
        this.action = action;
        this.pkgName = pkgName;
        this.resCount = resCount;
    }

    @Override
    public final void run() {
        // The listener call only takes effect once its scene manager exists.
        this.activity.gameListener.dispatchTaskUpdate(this.action,  this.pkgName, this.resCount);
    }
}
