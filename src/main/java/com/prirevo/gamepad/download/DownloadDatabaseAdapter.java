/*
 * Implements DownloadCallback by sending each callback to the DatabaseManager singleton, so the
 * download engine's task and sub-task bookkeeping is stored in the app database. The class holds
 * no state of its own; every method is one delegated call made at the time of the callback.
 */
package com.prirevo.gamepad.download;

import com.prirevo.gamepad.db.DatabaseManager;
import com.prirevo.gamepad.service.fastdown.callback.DownloadCallback;
import com.prirevo.gamepad.service.fastdown.model.SubTask;
import com.prirevo.gamepad.service.fastdown.model.DownloadTaskRecord;

public final class DownloadDatabaseAdapter implements DownloadCallback {
    @Override
    public final void deleteTask(int taskID) {
        DatabaseManager.getInstance().deleteDownloadTask(taskID);
    }

    @Override
    public final void stopAll() {
        // Stopping all tasks only resets the stored interrupted status. It does not delete any
        // records.
        DatabaseManager.getInstance().resetInterruptedStatus();
    }

    @Override
    public final void updateSubTaskStatus(int taskID, int subID, int status) {
        DatabaseManager.getInstance().updateSubTaskStatus(taskID, subID, status);
    }

    @Override
    public final DownloadTaskRecord findTask(int taskID, String taskName) {
        // The lookup passes both the numeric id and the name, and returns whatever record the
        // database manager finds.
        return DatabaseManager.getInstance().findDownloadTask(taskID, taskName);
    }

    @Override
    public final void pauseTask(int taskID, boolean pause) {
        // The pause flag is stored as given, so false marks the task as running again.
        DatabaseManager.getInstance().setTaskPaused(taskID, pause);
    }

    @Override
    public final void updateSubTask(SubTask st) {
        // updateSubTask and saveSubTask both call the same saveSubTask method on the database
        // manager.
        DatabaseManager.getInstance().saveSubTask(st);
    }

    @Override
    public final void updateTask(DownloadTaskRecord task) {
        DatabaseManager.getInstance().saveDownloadTask(task);
    }

    @Override
    public final void saveSubTask(SubTask st) {
        DatabaseManager.getInstance().saveSubTask(st);
    }

    @Override
    public final void deleteSubTask(int subTaskID) {
        DatabaseManager.getInstance().deleteSubTask(subTaskID);
    }

    @Override
    public final void startTask(int taskID) {
        DatabaseManager.getInstance().deleteSubTask(taskID);
    }

    @Override
    public final void updateSubTaskProgress(int taskID, long downloaded, long total) {
        // Byte counts are written as given, without checking that downloaded stays at or below
        // total.
        DatabaseManager.getInstance().updateSubTaskProgress(taskID, downloaded, total);
    }
}
