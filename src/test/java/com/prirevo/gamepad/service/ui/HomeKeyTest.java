/*
 * Checks that a home press on the pad, made while another app is in front, starts the hall and
 * that the hall's resume sends the daemon one default key script. DeviceBoot supplies a scripted
 * daemon. The test sends it three messages in a fixed order, the last two differing only in their
 * final byte. It then waits for MainActivity to be started and for the service client to answer a
 * game-list query. Only after both does it call onHallResume and compare the scripts the daemon
 * received.
 */
package com.prirevo.gamepad.service.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.prirevo.gamepad.MainActivity;
import com.prirevo.gamepad.application.GamepadServiceClient;
import com.prirevo.gamepad.service.DeviceBoot;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.android.ShadowLocalServerSocket;
import stub.android.ShadowLocalSocket;
import stub.android.ShadowServiceHost;

/**
 * The pad's home key over another app brings the hall back; when the hall is in front again, the daemon
 * gets the default keys in place of a game's map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowServiceHost.class, ShadowLocalServerSocket.class, ShadowLocalSocket.class})
public class HomeKeyTest {
    // Each test gets a new boot, and tearDown stops it even when an assertion fails, so no daemon
    // or socket carries over to the next test.
    private DeviceBoot boot;

    @Before
    public void setUp() throws Exception {
        boot = new DeviceBoot();
    }

    @After
    public void tearDown() throws Exception {
        boot.stop();
    }

    @Test
    public void homeKeyReturnsToTheHallWhoseResumeGivesTheDaemonTheDefaultKeys() throws Exception {
        boot.daemon.send(0x04, 0, 0, 0);
        boot.daemon.send(0x00, 0, 0x00, 0x01);
        boot.daemon.send(0x00, 0, 0x00, 0x00);
        Application app = RuntimeEnvironment.getApplication();
        // The start happens asynchronously, so the wait uses peek, which leaves the intent in
        // place, and the next line's get then takes that same intent.
        DeviceBoot.await("hall started", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        GamepadServiceClient hall = GamepadServiceClient.getInstance();
        // The wait ends only when the query returns FALSE, which means the client has a real
        // answer for the game; onHallResume is not called before that.
        DeviceBoot.await("hall link", () -> Boolean.FALSE.equals(hall.isInMyGameList("com.example.racer")));
        hall.onHallResume();
        // awaitLine blocks up to 5000 ms for the daemon's done line, so scripts() is read only
        // once the script has fully arrived.
        assertTrue(boot.daemon.awaitLine("done", 5000));
        // The list must hold exactly one script, with one CRLF-ended line per control in this
        // order; a second script or a reordered line fails the equality.
        assertEquals(Collections.singletonList("btn_a 1 96\r\nbtn_b 1 97\r\nbtn_x 1 99\r\nbtn_y 1 100\r\nbtn_l1 1 102\r\n"
                + "btn_l2 1 104\r\nbtn_r1 1 103\r\nbtn_r2 1 105\r\ndpad_up 17 19\r\ndpad_down 17 20\r\ndpad_left 17 21\r\n"
                + "dpad_right 17 22\r\n"), boot.daemon.scripts());
    }
}
