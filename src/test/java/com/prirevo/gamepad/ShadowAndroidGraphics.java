/*
 * Host part (test code): the device's EGL surface for libGDX's AndroidGraphics under Robolectric,
 * which can't load the EGL classes. GL 2.0 is there, and a created surface only sets up GL. Pause
 * and destroy are answered at once, as the GL thread does on its next frame.
 */
package com.prirevo.gamepad;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    /**
     * The surface size in pixels matches the tests' w1280dp-h720dp mdpi qualifiers, where one dp
     * is one pixel.
     */
    public static final int WIDTH = 1280;
    public static final int HEIGHT = 720;

    @RealObject
    private AndroidGraphics real;

    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    @Implementation
    protected void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // `setupGL` is private in `AndroidGraphics`, so it is called through reflection. The size,
        // extensions and frame time are then set directly, since no real surface reports them.
        ReflectionHelpers.callInstanceMethod(AndroidGraphics.class, real, "setupGL", ClassParameter.from(GL10.class, gl));
        ReflectionHelpers.setField(AndroidGraphics.class, real, "width", WIDTH);
        ReflectionHelpers.setField(AndroidGraphics.class, real, "height", HEIGHT);
        // An empty extension string means no GL extensions are reported.
        ReflectionHelpers.setField(AndroidGraphics.class, real, "extensions", "");
        // Starts the frame clock now, so the first frame's delta time is small rather than
        // measured from zero.
        ReflectionHelpers.setField(AndroidGraphics.class, real, "lastFrameTime", System.nanoTime());
    }

    @Implementation
    protected void pause() {
        // Forwarded straight to the listener on the calling thread, without waiting for any GL
        // thread.
        listener().pause();
    }

    @Implementation
    protected void destroy() {
        listener().dispose();
    }

    private ApplicationListener listener() {
        // `app` is a private field of `AndroidGraphics`, read through reflection.
        AndroidApplicationBase app = ReflectionHelpers.getField(real, "app");
        return app.getApplicationListener();
    }
}
