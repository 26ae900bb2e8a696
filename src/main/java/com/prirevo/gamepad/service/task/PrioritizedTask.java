/*
 * Contract for one-shot work that is ordered by an integer priority.
 */
package com.prirevo.gamepad.service.task;

public interface PrioritizedTask {

    void execute();
    
    /**
     * 获取优先级，数字越小优先级越高
     */
    int getPriority();
}
