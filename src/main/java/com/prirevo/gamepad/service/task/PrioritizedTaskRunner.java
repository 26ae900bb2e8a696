/*
 * Wraps a PrioritizedTask as a one-shot TimerTask for TaskScheduler.
 */
package com.prirevo.gamepad.service.task;

import com.prirevo.gamepad.service.util.Logger;

import java.util.TimerTask;

final class PrioritizedTaskRunner extends TimerTask {
    final TaskScheduler scheduler;
    final PrioritizedTask task;

    PrioritizedTaskRunner(TaskScheduler scheduler, PrioritizedTask task) {
        this.scheduler = scheduler;
        this.task = task;
    }

    @Override
    public final void run() {
        // Catching here keeps one failing task from ending the shared Timer thread, which would
        // also stop the periodic tasks that were scheduled with it.
        try {
            task.execute();
        } catch (Exception e) {
            Logger.getInstance().logThrowable(e);
        }
    }
}
