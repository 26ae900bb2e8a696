/*
 * Checks that a pinch on a key's roulette circle resizes the circle, and that the size written to
 * its config string matches the size drawn. The test builds a key in roulette mode inside a frame
 * layout and takes the layout's first child as the circle. It then feeds the circle synthetic
 * multi-touch events at a landscape mdpi screen, where one dp is one pixel.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.widget.image;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.prirevo.gamepad.service.util.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RouletteTest {

    /** A touch with its fingers at these x positions, all at y 150. */
    private static void touch(CircleTouchView view, int action, float... xs) {
        // Pointer ids follow the finger index, so the second finger keeps id 1 from its down event
        // through the move.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 150;
        }
        long now = SystemClock.uptimeMillis();
        // Meta state, button state, device, edge flags, source and flags are all zero, and both
        // precisions are 1. The event is recycled once the view has handled it.
        MotionEvent event = MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /** A two-finger pinch that widens a key's roulette saves the size it then shows. */
    @Test
    public void aPinchSavesTheSizeItShows() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo.init(app);
        FrameLayout parent = new FrameLayout(app);
        ButtonImageView key = new ButtonImageView(app, parent, "btnA", 96);
        key.setMode(ButtonImageView.ButtonImageMode.ROULETTE_LEFT);
        key.resizeTo(300, 100, 400, 200);
        CircleTouchView circle = (CircleTouchView) parent.getChildAt(0);

        touch(circle, MotionEvent.ACTION_DOWN, 300);
        // The pointer-down action carries the new finger's index, 1, in its index bits.
        touch(circle, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 400);
        // The fingers go from 100 apart to 160 apart, which widens the pinch by 60.
        touch(circle, MotionEvent.ACTION_MOVE, 270, 430);

        assertEquals(108, circle.getWidth());
        // The saved size is the radius inside the stroke as a percentage of the usable height,
        // plus 64. Half of 108 is 54; the stroke is subtracted, the rest is multiplied by 100,
        // divided by the height and rounded.
        int shown = Math.round((circle.getWidth() / 2 - circle.strokeWidth) * 100f / DeviceInfo.getUsableHeight());
        assertEquals(String.valueOf(shown + 64), circle.toConfigString().split(",")[2]);
    }
}
