/*
 * Drives a GestureView with synthetic single-pointer touch events and checks how it records
 * strokes, counts points and replays a recorded gesture. The touch helper builds one MotionEvent
 * per call and recycles it after dispatch. The stroke helper chains a down, a move every 40 px and
 * an up along one row. Each case starts from a new view whose stroke listener bumps strokeChanges,
 * so no count carries over between cases.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.gesture.Gesture;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.prirevo.gamepad.service.util.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GestureViewTest {

    private GestureView view;
    /**
     * Counts calls of the stroke listener added in setUp; one finished stroke is expected to raise
     * it by exactly one.
     */
    private int strokeChanges;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo.init(app);
        view = new GestureView(app);
        view.addStrokeListener(() -> strokeChanges++);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void stroke(float fromX, float toX, float y) {
        touch(MotionEvent.ACTION_DOWN, fromX, y);
        // For 100 to 500 the moves land at 140, 180 and so on up to 500, ten in all; the span is a
        // multiple of 40, so the last move and the up share the same point.
        for (float x = fromX + 40; x <= toX; x += 40) {
            touch(MotionEvent.ACTION_MOVE, x, y);
        }
        touch(MotionEvent.ACTION_UP, toX, y);
    }

    /** A drawn stroke becomes the gesture; replaying it draws the same path again, point by point. */
    @Test
    public void recordsAStrokeAndReplaysIt() throws Exception {
        stroke(100, 500, 200);
        Gesture gesture = view.getGesture();
        assertEquals(1, gesture.getStrokesCount());
        assertEquals(1, strokeChanges);
        // 1 down + 10 moves + the finished stroke
        assertEquals(12, view.getPointCount());

        view.replayGesture(gesture);
        assertTrue(view.isReplaying());
        // Replay runs on its own, so the case polls every 20 ms for up to 10 s until it ends.
        for (int i = 0; i < 500 && view.isReplaying(); i++) {
            Thread.sleep(20);
        }
        assertFalse(view.isReplaying());
        RectF drawn = new RectF();
        view.path.computeBounds(drawn, true);
        // The replayed path must start at the stroke's first x within 1 px and reach past 450,
        // close to its end at 500.
        assertEquals(100, drawn.left, 1);
        assertTrue(drawn.right > 450);
    }

    /** Moves shorter than 3 % of the usable height add no point; past 200 points input stops. */
    @Test
    public void shortMovesAreSkippedAndTooComplexGesturesStop() {
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        // A 5 px move is far below 3 % of the 480 px screen height (14.4 px), so only the down and
        // the finished stroke count, giving 2.
        touch(MotionEvent.ACTION_MOVE, 105, 200);
        touch(MotionEvent.ACTION_UP, 105, 200);
        assertEquals(2, view.getPointCount());

        // A count of 201 is past the 200 limit, so the whole next stroke is ignored: neither the
        // stroke count nor the point count moves.
        view.setPointCount(201);
        stroke(100, 500, 300);
        assertEquals(1, view.getGesture().getStrokesCount());
        assertEquals(201, view.getPointCount());
    }
}
