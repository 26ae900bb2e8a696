/*
 * Runnable that GuideQueue posts to the UI thread to show one step against the queue's current
 * activity.
 */
package com.prirevo.gamepad.guide;

final class ShowGuideTask implements Runnable {

     final GuideQueue owner;
     final GuideStep guide;

     ShowGuideTask(GuideQueue owner,GuideStep guide) {
        super();
        this.owner = owner;
        this.guide = guide;
    }

    @Override
    public final void run() {
        guide.showIfNeeded(owner.activity);
    }
}
