/*
 * A mutable holder for an integer task id, a name and a path, each with a plain getter and setter
 * and no checks on the values set.
 */
package com.prirevo.gamepad.service.fastdown.task;

 public final class TaskSpec {
   private int taskId;
   private String name;
   private String path;

    public final int getTaskId() {
        return this.taskId;
    }

    public final void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setPath(String path) {
        this.path = path;
    }
}
