/*
 * Periodic task that calls WaLogger.upload with 2 and then with 1.
 */
package com.prirevo.gamepad.service.task.impl;

import android.content.Context;

import com.prirevo.stat.walog.WaLogger;
import com.prirevo.gamepad.service.util.Logger;

public final class WaLogSyncTask extends BaseSyncTask {

    public WaLogSyncTask(Context context) {
        super(context);
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final long getPeriod() {
        // The task ticks every 30000 ms, while the 60000 ms minimum interval limits uploads to
        // about one per minute, so roughly every other tick qualifies.
        return 30 * 1000;
    }

    @Override
    public final long getMinInterval() {
        return 60 * 1000;
    }

    @Override
    protected final void doSync() {
        Logger.getInstance().error("do wa log sync task");
        WaLogger.upload(2);
        WaLogger.upload(1);
    }

    @Override
    public final String getTaskName() {
        return "WaLogSyncTask";
    }
}
