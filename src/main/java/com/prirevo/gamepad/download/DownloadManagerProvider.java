/*
 * Exposes one eagerly created DownloadTaskManager under two getters and supplies a
 * DownloadDatabaseAdapter as its task store through the getTaskStore hook. The public methods are
 * thin renames of base-class calls.
 */
package com.prirevo.gamepad.download;

import com.prirevo.gamepad.service.fastdown.DownloadTask;
import com.prirevo.gamepad.service.fastdown.callback.DownloadCallback;
import com.prirevo.gamepad.service.fastdown.task.DownloadTaskManager;

/**
 * The hall's one game download manager; its tasks are kept in hall.db through
 * DownloadDatabaseAdapter.
 */
public final class DownloadManagerProvider extends DownloadTaskManager {

    /**
     * Created when the class loads, so both getters return this same object from the first call
     * on.
     */
    private static final DownloadManagerProvider instance = new DownloadManagerProvider();

    /**
     * One adapter per manager; getTaskStore always returns this instance.
     */
    private final DownloadDatabaseAdapter taskStore = new DownloadDatabaseAdapter();

    public static DownloadManagerProvider getInstance() {
        return instance;
    }

    /**
     * Same object as getInstance.
     */
    public static DownloadManagerProvider getManager() {
        return instance;
    }

    /**
     * Sub-tasks left downloading or unzipping when the process ended are marked paused.
     */
    public final void start() {
        cancelAll();
    }

    /**
     * The number of downloads running now.
     */
    public final int getMode() {
        return countActiveTasks();
    }

    public final int getDownloadStatus(DownloadTask task) {
        return getTaskState(task);
    }

    @Override
    protected final DownloadCallback getTaskStore() {
        return taskStore;
    }
}
