package com.prirevo.gamepad.application;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;

import com.prirevo.gamepad.service.wa.WaLogUploader;
import com.prirevo.wa.sdk.core.WaAgent;

import java.util.List;

/**
 * Application for the gamepad.
 */
public class GamePadApplication extends Application {
    private static GamePadApplication instance;

    /** current process is the core service process. */
    private boolean mCoreRunning = false;

    /** current process is the hall process. */
    private boolean mHallRunning = false;

    /**
     * onCreate runs in every process of the app. Only the core service process and the hall
     * process get set up; any other process gets neither.
     */
    @Override
    public void onCreate() {
        /* ensure the instance is initialized only once */
        if (instance == null) {
            instance = this;

            /* in the core service process, hall would not be initialized */
            mCoreRunning = isProcessRunning("com.prirevo.gamepad.service.CoreService");
            mHallRunning = isProcessRunning("com.prirevo.gamepad");

            if (mCoreRunning) {
                /* WA logger to init */
                WaAgent.init(this, new WaLogUploader());
            } else if (mHallRunning) {
                /* init hall core */
                GamePadAppCore.getInstance().init(this);
            }
        }
    }

    /**
     * To judge whether the current process is the named process.
     * @param name is process name.
     * @return true if the named process is the current one
     */
    private boolean isProcessRunning(String name) {
        List<RunningAppProcessInfo> procs = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningAppProcesses();

        // The name selects the entry and the pid confirms it is this process. The first entry with
        // that name decides the result, and no match returns false.
        for (RunningAppProcessInfo proc : procs) {

            if (proc.processName.equals(name)) {
                return proc.pid == android.os.Process.myPid();
            }
        }
        return false;
    }

    @Override
    public void onTerminate() {
        // Only the hall process ran GamePadAppCore.init, so only it shuts the core down.
        if (mHallRunning) {
            GamePadAppCore.getInstance().shutdown();
        }
    }
}
