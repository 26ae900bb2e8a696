/*
 * Runs background work on one thread pool, created on the first call to execute and shared by
 * every caller after that.
 */
package com.prirevo.gamepad.service.download;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {

    private static ExecutorService executor = null;

    private static ScheduledThreadPoolExecutor scheduledExecutor = null;

    private static Handler mainHandler = null;

    public static void execute(Runnable runnable) {
        if (executor == null) {
            // Because the queue is unbounded, the pool keeps its single core thread and queues
            // further work rather than growing toward the maximum of three.
            executor = new ThreadPoolExecutor(1, 3, 60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    Executors.defaultThreadFactory());
        }
        executor.execute(runnable);
    }
}
