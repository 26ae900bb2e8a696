/*
 * Runs ConfigFetchTask instances on a fixed pool of five threads and keeps at most one registered
 * task per cache key. schedule stops and unregisters any registered task with the same key, then
 * queues the new task. A dispatcher thread started by the constructor takes queued tasks,
 * registers each one when its key is free and hands it to the executor. Tasks call cancel when
 * their run ends.
 */
package com.prirevo.gamepad.service.configmanager.task;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public final class TaskScheduler implements Runnable {

    private static TaskScheduler instance = null;
    private boolean running = false;
    private ExecutorService executor;
    private Thread worker;
    /**
     * Maps each cache key to the task registered for it.
     */
    private ConcurrentHashMap pendingTasks;
    private LinkedBlockingQueue taskQueue;

    private TaskScheduler() {
        this.running = true;
        this.executor = Executors.newFixedThreadPool(5);
        this.pendingTasks = new ConcurrentHashMap();
        this.taskQueue = new LinkedBlockingQueue();
        this.worker = new Thread(this);
        this.worker.start();
    }

    /**
     * The first call creates the instance and starts the dispatcher thread; the method is
     * synchronized so only one instance is created.
     */
    public static synchronized TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    public final void schedule(ConfigFetchTask task) {
        try {
            // A newer request for the same key stops the older task, which still finishes its
            // current step.
            if (pendingTasks.containsKey(task.getCacheKey())) {
                ConfigFetchTask task2 = (ConfigFetchTask) pendingTasks.get(task.getCacheKey());
                task2.stop();
                // The two-argument remove deletes the entry only if it still maps to task2.
                pendingTasks.remove(task2.getCacheKey(), task2);
            }
            taskQueue.put(task);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void run() {
        while (running) {
            try {
                ConfigFetchTask task2 = (ConfigFetchTask) taskQueue.take();
                // A task is registered only while its key is free, but it is executed either way.
                if (!pendingTasks.containsKey(task2.getCacheKey())) {
                    pendingTasks.put(task2.getCacheKey(), task2);
                }
                executor.execute(task2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dispatcher checks this flag only between tasks, after take returns.
     */
    public final void stop() {
        running = false;
    }

    /**
     * Uses the two-argument remove, so a newer task holding the same key stays registered.
     */
    public final void cancel(ConfigFetchTask task) {
        if (pendingTasks.containsKey(task.getCacheKey())) {
            pendingTasks.remove(task.getCacheKey(), task);
        }
    }
}
