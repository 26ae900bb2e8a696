/*
 * The start (README, "Start"): runs the app as Android would, under Robolectric, with the API
 * server stand-in running: Robolectric makes GamePadApplication from the manifest, then MainActivity
 * starts from the launcher intent and draws its first frames; it prints the scene shown and its
 * texts and ends. Run by surefire on request only (mvn test -Dtest=HallStart).
 */
package com.prirevo.gamepad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = {ShadowAndroidGraphics.class, ShadowGLES20.class},
        instrumentedPackages = {"com.badlogic.gdx.backends.android"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HallStart {
    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
            HallHost.launch();
            System.out.println("scene: " + HallHost.scene().getClass().getSimpleName());
            for (String text : HallHost.texts(HallHost.scene())) {
                System.out.println("  " + text);
            }
        } finally {
            HallHost.finish();
            server.stop();
        }
    }
}
