/*
 * Shows the gamepad test screen on a transparent SurfaceView whose drawing is done by a
 * TestingRenderThread. The surface callbacks create that thread, start it once the surface reports
 * a size, and ask it to stop when the surface is destroyed. Key, generic motion and touch input
 * reaching the focused view is passed to the thread, which turns it into the state it draws. The
 * input handlers call the thread directly, so they rely on surfaceCreated having run first.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.testingview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GamepadTestingView extends SurfaceView implements SurfaceHolder.Callback {

    private TestingRenderThread renderThread;

    public GamepadTestingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public GamepadTestingView(Context context) {
        super(context);
        this.initView();
    }

    public GamepadTestingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    private void initView() {
        this.getHolder().addCallback(this);
        // The transparent pixel format lets the cleared areas of each frame show what lies beneath
        // the surface.
        this.getHolder().setFormat(PixelFormat.TRANSPARENT);

        // Focus in both modes is needed for onKeyDown and onKeyUp to receive gamepad buttons.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread is made for each surface, because a stopped Thread cannot be started again.
        this.renderThread = new TestingRenderThread(holder, this.getContext());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (this.renderThread != null) {
            // startRendering starts the thread only on its first call, so repeated size changes
            // are harmless.
            this.renderThread.startRendering();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (this.renderThread != null) {
            this.renderThread.requestStop();
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        this.renderThread.handleMotionEvent(event);
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key down, including buttons the thread does not display.
        this.renderThread.onKeyDown(event);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        this.renderThread.onKeyUp(event);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                this.renderThread.onPointerDown(event);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                this.renderThread.onPointerUp(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                this.renderThread.onPointerMove(event);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled gesture delivers no per-pointer up events, so all stored points are
                // dropped at once.
                this.renderThread.clearTouchPoints();
                break;
            }
        }
        return true;
    }
}
