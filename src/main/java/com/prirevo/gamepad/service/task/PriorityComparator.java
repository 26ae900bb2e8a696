/*
 * Sorts prioritized tasks in ascending order, so the smaller priority number comes first.
 */
package com.prirevo.gamepad.service.task;

import java.util.Comparator;

final class PriorityComparator implements Comparator  {
    final TaskScheduler scheduler;
    
    PriorityComparator(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }
    
    @Override
    public final int compare(Object o1, Object o2) {
        PrioritizedTask p1 = (PrioritizedTask) o1;
        PrioritizedTask p2 = (PrioritizedTask) o2;
        // Subtraction assumes the priorities are close enough not to overflow int; for example
        // 9999 - 10000 = -1 puts the task with 9999 first.
        return p1.getPriority() - p2.getPriority();
    }
}
