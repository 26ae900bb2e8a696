/*
 * Checks the palette's long-press drag, using a DragCallback that records each call as a string in
 * order. Each test lays out a fresh KeyDragView at 800x600 on the application context and sends it
 * synthetic touches while advancing the main looper's clock. A drag starts only after 500 ms of
 * held press on a control. While it lasts, one floating window is in the window manager, and a
 * release reports the control's index and the release point. JUnit makes a new instance per test,
 * so calls starts empty each time.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.configsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.prirevo.gamepad.service.ViewIds;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class KeyDragViewTest {

    private final List<String> calls = new ArrayList<>();

    private KeyDragView palette() {
        Context context = RuntimeEnvironment.getApplication();
        KeyDragView view = new KeyDragView(context);
        view.setDragListener(new DragCallback() {
            @Override
            public void onDragStart() {
                calls.add("start");
            }

            @Override
            public void onDrop(int index, int x, int y) {
                calls.add("drop " + index + " " + x + "," + y);
            }
        });
        // Exact measure specs give a real layout, so the hit rects read from it are usable touch
        // points.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 600);
        return view;
    }

    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static int floatingWindows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Counts the views added through the application's window manager; the drag's floating
        // copy is the only one expected.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size();
    }

    /** A long press on the left stick, a drag and a release drop that control where the finger ends. */
    @Test
    public void longPressDragsAControlFromThePalette() {
        KeyDragView view = palette();
        Rect stick = new Rect();
        view.findViewById(ViewIds.leftJoystick).getHitRect(stick);
        touch(view, MotionEvent.ACTION_DOWN, stick.centerX(), stick.centerY());
        // 500 ms of looper time reaches the long press, so the start is recorded and the floating
        // window added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of("start"), calls);
        assertEquals(1, floatingWindows());

        // The move only shifts the floating copy. The drop reports the up point, 400,250, and
        // index 1 for the left stick, and removes the window.
        touch(view, MotionEvent.ACTION_MOVE, 300, 200);
        touch(view, MotionEvent.ACTION_UP, 400, 250);
        assertEquals(List.of("start", "drop 1 400,250"), calls);
        assertEquals(0, floatingWindows());
    }

    /** Lifting or leaving the item before 500 ms starts no drag. */
    @Test
    public void shortPressOrMovingOffStartsNoDrag() {
        KeyDragView view = palette();
        Rect button = new Rect();
        view.findViewById(ViewIds.button).getHitRect(button);
        touch(view, MotionEvent.ACTION_DOWN, button.centerX(), button.centerY());
        // 300 ms is short of the long press, so this release starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        touch(view, MotionEvent.ACTION_UP, button.centerX(), button.centerY());
        touch(view, MotionEvent.ACTION_DOWN, button.centerX(), button.centerY());
        // The finger leaves the button by 50 px before 500 ms, and even 600 ms of further looper
        // time then starts no drag.
        touch(view, MotionEvent.ACTION_MOVE, button.right + 50, button.centerY());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(calls.isEmpty());
        assertEquals(0, floatingWindows());
    }
}
