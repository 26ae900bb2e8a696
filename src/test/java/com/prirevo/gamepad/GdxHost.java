/*
 * Host part (test code): drives a libGDX AndroidApplication's frames by hand, as the GL thread
 * would, with a GL10 that reports OpenGL ES 2.0.
 */
package com.prirevo.gamepad;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public final class GdxHost {
    /**
     * A dynamic proxy stands in for GL10: glGetString answers "OpenGL ES 2.0" for every name it is
     * asked, int methods return 0, boolean methods return false, and all others return null.
     */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> {
                if (method.getName().equals("glGetString")) {
                    return "OpenGL ES 2.0";
                }
                Class<?> type = method.getReturnType();
                return type == int.class ? 0 : type == boolean.class ? false : null;
            });

    private GdxHost() {
    }

    /** Creates the surface, which calls the listener's create(), and draws the first frame. */
    public static void start(AndroidApplication app) {
        AndroidGraphics graphics = (AndroidGraphics) app.getGraphics();
        // Surface creation comes before the size change, the order the GL thread uses; the size
        // comes from ShadowAndroidGraphics.
        graphics.onSurfaceCreated(GL, null);
        graphics.onSurfaceChanged(GL, ShadowAndroidGraphics.WIDTH, ShadowAndroidGraphics.HEIGHT);
        frames(app, 1);
    }

    /** Draws n frames: posted runnables, input events, then the listener's render(). */
    public static void frames(AndroidApplication app, int n) {
        AndroidGraphics graphics = (AndroidGraphics) app.getGraphics();
        // With n of zero or less, no frame is drawn.
        for (int i = 0; i < n; i++) {
            graphics.onDrawFrame(GL);
        }
    }
}
