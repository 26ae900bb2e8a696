/*
 * The start (README, "Start"): runs the app as Android would, under Robolectric, with the API
 * server stand-in running: Robolectric makes GamePadApplication from the manifest, which asks for
 * CoreService, so the core's process starts in a second JVM (CoreProcess); then MainActivity starts
 * from the launcher intent and draws its first frames. It prints the scene shown and its texts, and
 * the my-games list the core answered the hall with, and ends. Run by surefire on request only
 * (mvn test -Dtest=HallStart).
 */
package com.prirevo.gamepad;

import com.prirevo.gamepad.service.db.game.model.GameModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.android.ShadowCoreProcess;
import stub.android.ShadowLocalServerSocket;
import stub.android.ShadowLocalSocket;
import stub.android.ShadowServiceHost;
import stub.server.ApiServer;

/**
 * Unlike `HallStartTest`, this class also installs the service host and local socket shadows, for
 * the core service and the sockets to it. The 1280×720 landscape mdpi qualifiers match the fixed
 * surface size in `ShadowAndroidGraphics`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = {ShadowAndroidGraphics.class, ShadowGLES20.class,
        ShadowServiceHost.class, ShadowLocalServerSocket.class, ShadowLocalSocket.class},
        instrumentedPackages = {"com.badlogic.gdx.backends.android"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HallStart {
    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        // The `finally` block closes the activity before stopping the server, so a failed or
        // timed-out wait still tears both down.
        try {
            // Prints which `Application` class Robolectric built from the manifest.
            System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
            MainActivity activity = HallHost.launch().get();
            // Draws frames for up to 60 s until the client holds a my-games list. A timeout fails
            // the test with this message.
            HallHost.await(activity, "the core's answer", () -> HallHost.myGames() != null);
            // Prints the class of the scene that takes input once the answer has arrived.
            System.out.println("scene: " + HallHost.scene().getClass().getSimpleName());
            for (String text : HallHost.texts(HallHost.scene())) {
                System.out.println("  " + text);
            }
            // The descriptions are gathered into a list so the whole answer prints on one line.
            List<String> games = new ArrayList<>();
            for (GameModel game : HallHost.myGames()) {
                games.add(game.getDescription());
            }
            System.out.println("core (" + ShadowCoreProcess.NAME + ") answered the hall: my games " + games);
        } finally {
            HallHost.finish();
            server.stop();
        }
    }
}
