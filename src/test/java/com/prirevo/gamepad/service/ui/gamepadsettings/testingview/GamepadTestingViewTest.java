/*
 * Draws GamepadTestingView onto a recording surface holder and checks the text it renders for key
 * presses and joystick motion. RecordingHolder hands out canvases from a real Surface, and on each
 * post it copies the text drawn on that canvas into a list that awaitText polls from the test
 * thread. Each case creates and sizes the surface, sends key or motion events straight to the
 * view, and always destroys the surface in finally. The legacy graphics mode is what keeps the
 * ShadowCanvas text history that the holder reads.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.testingview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.prirevo.gamepad.service.util.DeviceInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

/** The test screen shows the pad's keys and sticks as they move. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class GamepadTestingViewTest {

    /** The display's side of the surface: hands out canvases and keeps the text drawn on them. */
    static final class RecordingHolder implements SurfaceHolder {
        final Surface surface = new Surface(new SurfaceTexture(0));
        /**
         * Drawing happens off the test thread, so a copy-on-write list lets the poller read it,
         * and build its failure message, while frames are added.
         */
        final List<String> texts = new CopyOnWriteArrayList<>();

        @Override public Canvas lockCanvas() { return surface.lockCanvas(null); }
        @Override public Canvas lockCanvas(Rect dirty) { return surface.lockCanvas(dirty); }
        @Override public void unlockCanvasAndPost(Canvas canvas) {
            ShadowCanvas shadow = Shadow.extract(canvas);
            for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
                texts.add(shadow.getDrawnTextEvent(i).text);
            }
            // Clearing the history after copying keeps a later post from recording the text of
            // earlier frames again.
            shadow.resetCanvasHistory();
            surface.unlockCanvasAndPost(canvas);
        }
        @Override public Surface getSurface() { return surface; }
        /**
         * Matches the 1280 by 720 size that each case passes to surfaceChanged.
         */
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, 1280, 720); }
        @Override public boolean isCreating() { return false; }
        /**
         * Callbacks are dropped because the test calls the view's surface methods itself.
         */
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setType(int type) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
    }

    private static MotionEvent stick(float x, float y) {
        return motion(MotionEvent.TOOL_TYPE_UNKNOWN, MotionEvent.AXIS_X, x, MotionEvent.AXIS_Y, y);
    }

    /** A gamepad motion event carrying the given axis, value pairs. */
    private static MotionEvent motion(int toolType, Object... axes) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.id = 0;
        properties.toolType = toolType;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        for (int i = 0; i < axes.length; i += 2) {
            // Arguments must come in pairs of an Integer axis and a Float value; an odd count runs
            // past the array, and other types fail the casts.
            coords.setAxisValue((Integer) axes[i], (Float) axes[i + 1]);
        }
        long now = SystemClock.uptimeMillis();
        // One pointer in a move event from a joystick source, which is the shape of gamepad axis
        // input.
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] {properties}, new MotionEvent.PointerCoords[] {coords},
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_JOYSTICK, 0);
    }

    private static void awaitText(RecordingHolder holder, String text) throws InterruptedException {
        // Polls every 10 ms for up to 15 s.
        for (int i = 0; i < 1500 && !holder.texts.contains(text); i++) {
            Thread.sleep(10);
        }
        assertTrue(text + " in " + holder.texts, holder.texts.contains(text));
    }

    @Test
    public void showsTheLastKeyAndTheStickValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo.init(app);
        GamepadTestingView view = new GamepadTestingView(app);
        RecordingHolder holder = new RecordingHolder();
        view.surfaceCreated(holder);
        view.surfaceChanged(holder, 0, 1280, 720);
        try {
            view.onKeyDown(KeyEvent.KEYCODE_BUTTON_A,
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
            view.onGenericMotionEvent(stick(0.5f, -0.25f));
            awaitText(holder, "按键：BUTTON_A");
            // 96 is the value of KeyEvent.KEYCODE_BUTTON_A.
            awaitText(holder, "键值：96");
            // Stick values are drawn with a sign and two decimals: 0.5 becomes +0.50 and -0.25
            // becomes -0.25.
            awaitText(holder, "X:+0.50");
            awaitText(holder, "Y:-0.25");
        } finally {
            // Destroying the surface in finally releases it even when an assertion fails.
            view.surfaceDestroyed(holder);
        }
    }

    @Test
    public void hatTurnsIntoDpadKeysTriggerShowsItsPercentAndMouseIsIgnored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo.init(app);
        GamepadTestingView view = new GamepadTestingView(app);
        RecordingHolder holder = new RecordingHolder();
        view.surfaceCreated(holder);
        view.surfaceChanged(holder, 0, 1280, 720);
        try {
            // A hat x of -1 should show as a DPAD_LEFT press, and a brake of 0.5 as 50.
            view.onGenericMotionEvent(motion(MotionEvent.TOOL_TYPE_UNKNOWN,
                    MotionEvent.AXIS_HAT_X, -1f, MotionEvent.AXIS_BRAKE, 0.5f));
            awaitText(holder, "按键：DPAD_LEFT");
            awaitText(holder, "50");
            // An event from a mouse tool type with an X of 0.75 must not reach the stick display;
            // the case waits 300 ms and then checks that +0.75 was never drawn.
            view.onGenericMotionEvent(motion(MotionEvent.TOOL_TYPE_MOUSE, MotionEvent.AXIS_X, 0.75f));
            Thread.sleep(300);
            assertFalse(holder.texts.contains("X:+0.75"));
        } finally {
            view.surfaceDestroyed(holder);
        }
    }
}
