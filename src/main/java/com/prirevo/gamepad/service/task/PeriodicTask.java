/*
 * Contract for repeatedly run work: execution, fixed period, cancel hook and minimum interval
 * between real runs.
 */
package com.prirevo.gamepad.service.task;

public interface PeriodicTask {

    /**
     * 执行任务
     */
    void execute();

    /**
     * 获取执行周期
     */
    long getPeriod();

    /**
     * 取消任务
     */
    void cancel();

    /**
     * 获取任务执行的最小周期
     */
    long getMinInterval();
}
