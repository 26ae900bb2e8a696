/*
 * Boots the core for a test. The constructor sets up the device, clears the event dispatcher and
 * registers the notification center again, starts the daemon, and broadcasts boot completion. It
 * then runs the main looper and waits until the daemon sees a client. Tests call stop at the end,
 * and use idle and await so that main-thread work and deliveries from other threads can happen.
 * Robolectric's main looper runs only when it is idled.
 */
package com.prirevo.gamepad.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.notificationcenter.NotificationCenterManager;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stub.android.CoreProcess;
import stub.daemon.StandInDaemon;

/**
 * The device side of the core tests: the app installed on a device with Wi-Fi and mounted storage,
 * a fresh core process (the dispatcher holds only what the process registers when its classes
 * load), the stand-in daemon with its pad, and the boot broadcast that makes StartServiceReceiver
 * start the app's services.
 */
public final class DeviceBoot {
    public final StandInDaemon daemon;

    public DeviceBoot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // installed with targetSdkVersion 22 (every permission granted), Wi-Fi, storage, the launcher in front
        CoreProcess.device(app);
        NotificationCenterManager center = NotificationCenterManager.getInstance();
        // Reset comes before register, so the center is the only subscriber this setup adds back.
        EventDispatcher.getInstance().reset();
        EventDispatcher.getInstance().register(center);
        daemon = StandInDaemon.start();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast only queues the services' work on the main looper, so it has to be idled
        // before awaitClient can succeed.
        idle();
        assertTrue("daemon link", daemon.awaitClient(5000));
    }

    public void stop() throws Exception {
        daemon.stop();
    }

    /** Runs what the services posted to the main thread (binder connections among them). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 5 s for what the core's threads deliver, running the main thread meanwhile. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before each 20 ms sleep and idles the looper after it, stopping
        // early once the condition holds.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Reads the condition once more, so a condition that turns true on the last pass still
        // passes.
        assertTrue(what, condition.getAsBoolean());
    }
}
