/*
 * Process-wide singleton that owns one Timer, which runs two groups of tasks, plus a QR code
 * polling thread. init fills the task lists and stores the Context, and it must run before start,
 * because start schedules whatever the lists hold and hands that Context to the polling thread.
 * start sorts the prioritized tasks by ascending priority and schedules each one once with no
 * delay, then schedules every periodic task to begin now and repeat on its own period. stop
 * cancels the Timer, calls cancel on each periodic task and asks the polling thread to stop. Both
 * start and stop are synchronized and guarded by the started flag, so a repeated call does
 * nothing.
 */
package com.prirevo.gamepad.service.task;

import android.content.Context;

import com.prirevo.gamepad.service.task.impl.BatchSyncConfigTask;
import com.prirevo.gamepad.service.task.impl.FileSyncTask;
import com.prirevo.gamepad.service.task.impl.GameListSyncTask;
import com.prirevo.gamepad.service.task.impl.InitConfigTask;
import com.prirevo.gamepad.service.task.impl.QRCodePollingThread;
import com.prirevo.gamepad.service.task.impl.UserInfoSyncTask;
import com.prirevo.gamepad.service.task.impl.WaLogSyncTask;
import com.prirevo.gamepad.service.util.Logger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

public final class TaskScheduler {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static TaskScheduler INSTANCE = new TaskScheduler();

    private Context context;

    private Timer timer = null;

    private QRCodePollingThread pollingThread; //二维码轮询

    /**
     * Raw list holding PrioritizedTask objects; each element is cast where it is used.
     */
    private List priorityTasks;

    /**
     * Raw list holding PeriodicTask objects.
     */
    private List periodicTasks;

    /**
     * Keeps a second start from creating another Timer and another polling thread.
     */
    private boolean started = false;

    private TaskScheduler() {
        priorityTasks = new LinkedList();
        periodicTasks = new LinkedList();
    }

    /**
     * init has no guard: calling it twice adds duplicate tasks, and each duplicate would then be
     * scheduled.
     */
    public void init(Context context) {
        this.context = context;
        priorityTasks.add(new UserInfoSyncTask());
        priorityTasks.add(new InitConfigTask(context));
        periodicTasks.add(new BatchSyncConfigTask(context)); // 同步配置
        periodicTasks.add(new FileSyncTask(context)); // 同步文件
        periodicTasks.add(new GameListSyncTask(context));// 同步游戏列表
        periodicTasks.add(new WaLogSyncTask(context));// 同步WALOG
    }

    public synchronized void start() {
        if (!started) {
            // A new Timer is created on each start because a cancelled Timer cannot accept new
            // tasks.
            timer = new Timer();
            schedulePriorityTasks();
            schedulePeriodicTasks();
            started = true;
            // A new polling thread is created on each start because a Thread object cannot be
            // started again.
            pollingThread = new QRCodePollingThread(context);
            pollingThread.start();
        }
    }

    public synchronized void stop() {
        if (started) {
            // Cancelling the Timer drops every pending run, both one-shot and periodic.
            timer.cancel();
            Collections.sort(priorityTasks, new ReversePriorityComparator(this));
            for (Object o : priorityTasks) {
            }
            timer.cancel();
            // Each cancel is caught on its own, so one failing task does not keep the remaining
            // tasks from being cancelled.
            for (Object obj : periodicTasks) {
                PeriodicTask task = (PeriodicTask) obj;
                try {
                    task.cancel();
                } catch (Exception e) {
                    Logger.getInstance().logThrowable(e);
                }
            }
            timer = null;
            started = false;
            pollingThread.stopPolling();
        }
    }

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    private void schedulePriorityTasks() {
        Collections.sort(priorityTasks, new PriorityComparator(this));
        for (Object o : priorityTasks) {
            PrioritizedTask task = (PrioritizedTask) o;
            // A delay of 0 queues each task to run as soon as the Timer thread is free.
            timer.schedule(new PrioritizedTaskRunner(this, task), 0);
        }
    }

    private void schedulePeriodicTasks() {
        for (Object obj : periodicTasks) {
            PeriodicTask task = (PeriodicTask) obj;
            // This overload uses fixed delay: each run is scheduled period milliseconds after the
            // previous run actually started, so a slow run pushes the later ones back.
            timer.schedule(new PeriodicTaskRunner(this, task), 0,
                    task.getPeriod());
        }
    }
}
