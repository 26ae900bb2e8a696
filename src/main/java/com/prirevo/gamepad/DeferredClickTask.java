/*
 * Runnable queued by ActivityClickListener that calls applyClick(true) on the scene manager,
 * reached through the listener's activity.
 */
package com.prirevo.gamepad;

final class DeferredClickTask implements Runnable {
    final ActivityClickListener clickListener;

    DeferredClickTask(ActivityClickListener clickListener) {
        super();
        this.clickListener = clickListener;
    }

    @Override
    public final void run() {
        this.clickListener.activity.gameListener.getGame().applyClick(true);
    }
}
