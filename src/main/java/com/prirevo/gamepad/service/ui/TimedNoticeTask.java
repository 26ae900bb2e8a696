/*
 * Timer task that keeps a notice on screen for durationMs, 3000 ms. It posts ShowNoticeRunnable,
 * then blocks the Timer thread on lock, then asks the manager to dismiss the notice.
 */
package com.prirevo.gamepad.service.ui;

import java.util.TimerTask;

final class TimedNoticeTask extends TimerTask
{
    FloatNoticeManager manager;
    String  text;
    Object  lock = new Object();
    long    durationMs;
    boolean     success;

    public TimedNoticeTask(FloatNoticeManager manager, String text,boolean success)
    {
        this.manager = manager;
        this.text = text;
	this.durationMs = 3000;
        this.success = success;
    }

    public final void run()
    {
        this.manager.post(new ShowNoticeRunnable(this));

        synchronized (this.lock) {
            try {
                // Returns early if another thread notifies lock. An interrupt is printed, and the
                // notice is still dismissed.
                this.lock.wait(this.durationMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        this.manager.dismissNotice();
    }

}
