/*
 * Base for periodic sync tasks; it limits how often each one really runs using a stored last-sync
 * timestamp and the network state. execute runs on every Timer tick but calls doSync only when the
 * minimum interval has passed and the network is suitable. The timestamp is saved before doSync
 * runs, so a long sync is not started again on the next tick.
 */
package com.prirevo.gamepad.service.task.impl;

import android.content.Context;

import com.prirevo.gamepad.service.net.state.NetworkState;
import com.prirevo.gamepad.service.net.state.NetworkStateDetector;
import com.prirevo.gamepad.service.task.PeriodicTask;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.Logger;

import org.json.JSONException;

public abstract class BaseSyncTask implements PeriodicTask {

    private Context context;

    private long lastSyncTime = 0L;

    public BaseSyncTask(Context context) {
        this.context = context;
    }

    public abstract String getTaskName();

    protected abstract void doSync() throws JSONException;

    @Override
    public final void execute() {
        try {
            // getTaskName is each subclass's key in the sync_timestamp preferences, so names must
            // differ between tasks or they would share one timestamp.
            this.lastSyncTime = context.getSharedPreferences("sync_timestamp", Context.MODE_PRIVATE).getLong(
                    getTaskName(), 0);
            // A value of 0 means the task has never synced or was reset after an error. For
            // example, with a 600000 ms minimum, a sync at time t followed by a tick at t+60000 is
            // skipped.
            boolean timeSuited = (this.lastSyncTime == 0 ? true : System.currentTimeMillis() - this.lastSyncTime >= getMinInterval());

            boolean networkSuited = false;
            if (timeSuited) {
                Context appContext = this.context;
                NetworkState state = NetworkStateDetector.detectNetworkState();
                if (state != NetworkState.UNAVAILABLE) {
                    // Wi-Fi always qualifies; any other available network qualifies only while a
                    // process with the given package name is running.
                    networkSuited = (state == NetworkState.WIFI || AppInfo.isProcessRunning("com.prirevo.gamepad"));
                }
            }

            if (timeSuited && networkSuited) {
                saveSyncTime(System.currentTimeMillis());
                doSync();
            }
        } catch (Exception ex) {
            Logger.getInstance().logThrowable(ex);
            // Resetting the timestamp to 0 on any failure, including one thrown by doSync, makes
            // the next tick retry at once.
            saveSyncTime(0L);
        }
    }

    private void saveSyncTime(long time) {
        this.context.getSharedPreferences("sync_timestamp", Context.MODE_PRIVATE).edit()
                .putLong(getTaskName(), time).commit();
    }

    public final Context getContext() {
        return context;
    }
}
