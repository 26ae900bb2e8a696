/*
 * Periodic task that runs ConfigSyncManager's config sync steps in a fixed sequence.
 */
package com.prirevo.gamepad.service.task.impl;

import android.content.Context;

import com.prirevo.gamepad.service.configmanager.ConfigSyncManager;

public final class BatchSyncConfigTask extends BaseSyncTask {

    public BatchSyncConfigTask(Context context) {
        super(context);
    }

    @Override
    public final String getTaskName() {
        return "BatchSyncConfigTask";
    }

    @Override
    public final long getPeriod() {
        // The task ticks every 300000 ms (5 minutes), but the 1200000 ms (20 minutes) minimum
        // interval allows a real sync at most once per 20 minutes.
        return 300000;
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final long getMinInterval() {
        return 1200000;
    }

    @Override
    protected final void doSync() {
        // If any step throws, the remaining steps are skipped and BaseSyncTask resets the
        // timestamp, so the whole batch runs again on the next tick.
        ConfigSyncManager.getInstance(getContext()).downloadDefaultConfigs();
        ConfigSyncManager.getInstance(getContext()).uploadLocalConfigs();
        ConfigSyncManager.getInstance(getContext()).syncDeletedConfigs();
        ConfigSyncManager.getInstance(getContext()).cacheSnapshots();
        ConfigSyncManager.getInstance(getContext()).syncGameInfos();
    }
}
