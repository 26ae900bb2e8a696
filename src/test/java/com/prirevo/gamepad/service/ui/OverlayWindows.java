/*
 * Finds the views the UI has added as overlay windows and runs the main looper while a test waits
 * for them. Both lookups go through FloatNoticeManagerTest's window list for the application and
 * return the first match in list order. idleUntil lets posted UI work and background threads make
 * progress together, because it alternates looper idles with real sleeps.
 */
package com.prirevo.gamepad.service.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The overlay windows the core's UI has added, and the main looper run until what they show holds. */
public final class OverlayWindows {

    private static List<View> all() {
        return FloatNoticeManagerTest.windows(RuntimeEnvironment.getApplication());
    }

    /** The overlay window of this type, or null. */
    public static <T extends View> T window(Class<T> type) {
        for (View v : all()) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    /** The overlay window holding a view of this id, or null. */
    public static View windowWith(int id) {
        for (View v : all()) {
            // findViewById also matches the window's root view itself, so an id set on the root
            // counts as held.
            if (v.findViewById(id) != null) {
                return v;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, for up to twenty seconds. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 50 ms sleep make the twenty seconds, plus the time spent idling. The
        // condition is checked right after each idle, so a condition that already holds returns
        // true on the first round without sleeping.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
