/*
 * Adapts a PeriodicTask to java.util.Timer so that TaskScheduler can run it on the task's own
 * period.
 */
package com.prirevo.gamepad.service.task;

import com.prirevo.gamepad.service.util.Logger;

import java.util.TimerTask;

final class PeriodicTaskRunner extends TimerTask {
    final TaskScheduler scheduler;
    final PeriodicTask task;

    PeriodicTaskRunner(TaskScheduler scheduler, PeriodicTask task) {
        this.scheduler = scheduler;
        this.task = task;
    }

    @Override
    public final void run() {
        // Exceptions are logged and swallowed here, because an exception escaping run would end
        // the shared Timer thread and every other task scheduled on it.
        try {
            task.execute();
        } catch (Exception e) {
            Logger.getInstance().logThrowable(e);
        }
    }
}
