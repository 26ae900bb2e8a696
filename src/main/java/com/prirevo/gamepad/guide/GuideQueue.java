/*
 * Builds, once per process, an ordered queue of settings guides chosen by which ROM the device
 * runs, then shows them one at a time from a background worker thread. The constructor probes the
 * ROM checks in a fixed order and enqueues only the steps whose isSetted flag is false. start
 * stores the activity and launches the worker. run polls a step, posts a ShowGuideTask to the UI
 * thread, and blocks on the step's monitor until that step's openGuide calls notify. The activity
 * field and the volatile running flag are shared between the UI side and the worker, and destroy
 * resets the singleton.
 */
package com.prirevo.gamepad.guide;

import android.app.Activity;
import android.content.Context;

import com.prirevo.gamepad.guide.vendor.HuaweiGuide;
import com.prirevo.gamepad.guide.vendor.MiuiV5AppDetailsGuide;
import com.prirevo.gamepad.guide.vendor.MiuiV5DetailsGuideVariant;
import com.prirevo.gamepad.guide.vendor.MiuiV5PermissionGuide;
import com.prirevo.gamepad.guide.vendor.MiuiV5PermissionGuideVariant;
import com.prirevo.gamepad.guide.vendor.MiuiV6AppDetailsGuide;
import com.prirevo.gamepad.guide.vendor.MiuiV6AppPermissionGuide;
import com.prirevo.gamepad.guide.vendor.MiuiV6AutoStartActivityGuide;
import com.prirevo.gamepad.guide.vendor.MiuiV6AutoStartWebGuide;
import com.prirevo.gamepad.guide.vendor.SmartisanGuide;
import com.prirevo.gamepad.service.util.Logger;
import com.prirevo.gamepad.service.util.RomChecker;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 引导队列，根据不同的rom系统显示不同的队列
 */
public final class GuideQueue implements Runnable {

    /**
     * Holds GuideStep instances in the order the constructor adds them; the worker casts each
     * polled element back to GuideStep.
     */
    private ConcurrentLinkedQueue guides;
    private static GuideQueue instance = null;
    private Thread thread;
    private volatile boolean running;
    /**
     * Package-private so ShowGuideTask can read it on the UI thread; start assigns it before the
     * worker thread begins.
     */
    Activity activity;

    private GuideQueue(Context context) {
        guides = new ConcurrentLinkedQueue();
        running = false;
        thread = new Thread(this);
        // The checks run in this order and each matching branch returns, so a device that
        // satisfies several checks gets only the first branch's guides; for example, Hongmi Note
        // is tested before the general Hongmi check.
        if (RomChecker.isHongmiNote()) {
            Logger.getInstance().error("homi note device xiaomi v5");
            GuideStep appdetail = new MiuiV5AppDetailsGuide(context);
            // Steps already marked in SharedPreferences are skipped, so a queue built after both
            // flags are set stays empty and run exits at once.
            if (!appdetail.isSetted()) {
                guides.add(appdetail);
            }
            GuideStep permiss = new MiuiV5PermissionGuide(context);
            if (!permiss.isSetted()) {
                guides.add(permiss);
            }
            return;
        }
        if (RomChecker.isHongmi()) {
            Logger.getInstance().error("homi device xiaomi v5");
            GuideStep appdetail = new MiuiV5DetailsGuideVariant(context);
            if (!appdetail.isSetted()) {
                guides.add(appdetail);
            }
            GuideStep permiss = new MiuiV5PermissionGuideVariant(context);
            if (!permiss.isSetted()) {
                guides.add(permiss);
            }
            return;
        }
        /**
         * xiaomi MiuiV6
         */
        if (RomChecker.isMiuiV6()) {
            // On MIUI 6 a MiPad gets the app-details page plus the web auto-start guide, while a
            // phone gets the security-center permission editor plus the auto-start activity.
            if (RomChecker.isMiPad()) {
                Logger.getInstance().error("xiaomi pad v6");
                GuideStep appdetail = new MiuiV6AppDetailsGuide(context);
                if (!appdetail.isSetted()) {
                    guides.add(appdetail);
                }
                GuideStep auto = new MiuiV6AutoStartWebGuide(context);
                if (!auto.isSetted()) {
                    guides.add(auto);
                }
            } else {
                Logger.getInstance().error("xiaomi phone v6");
                GuideStep permiss = new MiuiV6AppPermissionGuide(context);
                if (!permiss.isSetted()) {
                    guides.add(permiss);
                }
                GuideStep auto = new MiuiV6AutoStartActivityGuide(context);
                if (!auto.isSetted()) {
                    guides.add(auto);
                }
            }
            return;
        }
        /**
         * xiaomi V5
         */
        if (RomChecker.isMiuiMi()) {
            Logger.getInstance().error("xiaomi v5");
            GuideStep appdetail = new MiuiV5AppDetailsGuide(context);
            if (!appdetail.isSetted()) {
                guides.add(appdetail);
            }
            GuideStep permiss = new MiuiV5PermissionGuide(context);
            if (!permiss.isSetted()) {
                guides.add(permiss);
            }
            return;
        }
        /**
         * huawei
         */
        if (RomChecker.isEmotionUi()) {
            GuideStep auto = new HuaweiGuide(context);
            if (!auto.isSetted()) {
                guides.add(auto);
            }
            return;
        }
        /**
         * smartisan
         */
        if (RomChecker.isSmartisan()) {
            GuideStep auto = new SmartisanGuide(context);
            if (!auto.isSetted()) {
                guides.add(auto);
            }
            return;
        } else {
            /**
             * 不支持的系统，不添加引导
             */
            Logger.getInstance().error("not support guide");
            // Unrecognised ROMs leave the queue empty, so a later start makes the worker log and
            // leave immediately.
            return;
        }
    }

    /**
     * Sets activity and running before starting the thread so the worker sees both. A second start
     * on the same Thread raises IllegalThreadStateException, which is swallowed, so each instance
     * runs at most one worker.
     */
    public final void start(Activity activity) {
        this.activity = activity;
        running = true;
        try {
            thread.start();
        } catch (Exception ignored) {
        }
    }

    /**
     * The context passed on the first call decides the ROM branch and the queue contents. Later
     * calls ignore their argument until destroy clears the instance.
     */
    public static synchronized GuideQueue getInstance(Context context) {
        if (instance == null) {
            instance = new GuideQueue(context);
        }
        return instance;
    }

    public final boolean isRunning() {
        return running;
    }

    /**
     * Clears pending steps and drops the singleton, so the next getInstance rebuilds the queue and
     * re-reads each isSetted flag. A worker blocked in wait sees running false only after it is
     * notified and rechecks the loop condition.
     */
    public final void destroy() {
        running = false;
        guides.clear();
        thread = null;
        instance = null;
        Logger.getInstance().error("destory#######");
    }

    @Override
    public final void run() {
        while (running && guides.size() != 0) {
            GuideStep step = (GuideStep) guides.poll();
            /**
             * 显示引导
             */
            activity.runOnUiThread(new ShowGuideTask(this, step));
            // The step is shown on the UI thread while this worker blocks on the step object
            // itself; the step's openGuide calls notify inside synchronized(this), which releases
            // this wait.
            synchronized (step) {
                try {
                    /**
                     * 等待用户操作
                     */
                    step.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            /**
             * sleep 4s to show next guide
             */
            if (guides.size() > 0) {
                try {
                    // A 4000 ms pause separates consecutive guides; it is skipped after the last
                    // step, so the loop ends without delay.
                    Thread.sleep(4000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.getInstance().error("exit setting guide");
        // Cleared on exit so isRunning reports false once the queue is drained, even without
        // destroy.
        running = false;
    }
}
