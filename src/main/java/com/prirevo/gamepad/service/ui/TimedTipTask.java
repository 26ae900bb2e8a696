/*
 * Timer task that shows a tip for durationMs, 2000 ms, then posts its removal. The wait blocks the
 * Timer thread, so later tips and notices wait too.
 */
package com.prirevo.gamepad.service.ui;

import java.util.TimerTask;

final class TimedTipTask extends TimerTask
{
	FloatNoticeManager	manager;
	String         		text;
	Object         		lock = new Object();
	long           		durationMs;

	public TimedTipTask(FloatNoticeManager manager, String text)
	{
		this.manager = manager;
		this.text = text;
		this.durationMs = 2000;
	}

	public final void run()
	{
		this.manager.post(new ShowTipRunnable(this));

		synchronized (this.lock)
		{
			try
			{
				this.lock.wait(this.durationMs);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		this.manager.post(new RemoveTipRunnable(this));
	}

}
