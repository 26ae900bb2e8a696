/*
 * Checks DaemonMonitor's link to StandInDaemon through the event dispatcher. setUp clears the
 * dispatcher and registers a subscriber that records daemon events as type=payload strings and
 * answers the update manager's two queries. It then starts the monitor, and tests start the daemon
 * when they need a connection. The daemon records every line it receives, so each test checks both
 * what the monitor sent and what it reported. tearDown stops the monitor and, if one was started,
 * the daemon.
 */
package com.prirevo.gamepad.service.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prirevo.gamepad.service.daemon2.DaemonManager;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.ConfirmName;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventMessage;
import com.prirevo.gamepad.service.event.EventSubscriber;
import com.prirevo.gamepad.service.event.EventType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.daemon.StandInDaemon;

/** The daemon link against the stand-in daemon on port 5147. */
@RunWith(RobolectricTestRunner.class)
public class DaemonMonitorTest {
    /**
     * Appended to as events arrive and read by await on the test thread, so a copy-on-write list
     * serves both without locking.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private StandInDaemon daemon;
    private DaemonMonitor monitor;
    /** UpdateManager's answer to CHECK_DAEMON_FIRMWARE_UPDATE_STATUS: 1 while no daemon update runs. */
    private volatile Integer updateStatus = 1;

    /** UpdateManager's answers: the daemon files are unpacked, and whether a daemon update runs. */
    private Object answer(ActionType type) {
        // Any action other than CHECK_DAEMON_FILES gets updateStatus, and the subscriber lists
        // only these two actions.
        return type == ActionType.CHECK_DAEMON_FILES ? Boolean.TRUE : updateStatus;
    }

    @Before
    public void setUp() throws Exception {
        EventDispatcher.getInstance().reset();
        EventDispatcher.getInstance().activate();
        EventDispatcher.getInstance().register(new EventSubscriber() {
            public void onMessage(EventMessage m) {
                events.add(m.getType() + "=" + m.getPayload());
            }
            public Object handleAction(ActionType type, Object... args) {
                return answer(type);
            }
            public List getActionTypes() {
                return Arrays.asList(ActionType.CHECK_DAEMON_FIRMWARE_UPDATE_STATUS, ActionType.CHECK_DAEMON_FILES);
            }
            public List getEventTypes() {
                return Arrays.asList(EventType.DAEMON_CONNECT, EventType.DAEMON_VERSION_RECEIVE, EventType.ROOT_LAUNCH_DAEMON,
                        EventType.OPEN_NOTICE, EventType.CLOSE_NOTICE, EventType.UPATE_DAEMON_FINISHED);
            }
        });
        monitor = new DaemonMonitor(RuntimeEnvironment.getApplication());
        monitor.start();
    }

    private void startDaemon() throws Exception {
        daemon = StandInDaemon.start();
        // A connection is reported as DAEMON_CONNECT with payload 1, and its loss with payload 0.
        await(EventType.DAEMON_CONNECT.getValue() + "=1");
    }

    @After
    public void tearDown() throws Exception {
        monitor.stop();
        if (daemon != null) {
            daemon.stop();
        }
    }

    private void await(String event) throws InterruptedException {
        // Polls every 20 ms for up to 500 rounds, about 10 s. If the string never appears, the
        // failure message lists the events seen.
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            Thread.sleep(20);
        }
        assertTrue(event + " in " + events, events.contains(event));
    }

    @Test
    public void connectsReadsTheVersionAnswersHidProbeAndReportsTheLoss() throws Exception {
        startDaemon();
        assertEquals(Boolean.TRUE, EventDispatcher.getInstance().invokeAction(ActionType.GET_DAEMON_IS_CONNECTED));
        // After connecting, the monitor reports the daemon's version, 1.2.3 from StandInDaemon.
        await(EventType.DAEMON_VERSION_RECEIVE.getValue() + "=1.2.3");

        // A standard HID gamepad event makes the monitor send probe to the daemon.
        EventDispatcher.getInstance().dispatchEvent(100, EventType.STANDARD_HID_FOUNDED, null);
        assertTrue(daemon.awaitLine("probe", 5000));

        // Stopping the daemon ends the link. The monitor reports payload 0 and
        // GET_DAEMON_IS_CONNECTED turns false.
        daemon.stop();
        await(EventType.DAEMON_CONNECT.getValue() + "=0");
        assertEquals(Boolean.FALSE, EventDispatcher.getInstance().invokeAction(ActionType.GET_DAEMON_IS_CONNECTED));
    }

    @Test
    public void pushesTheScriptBetweenClearAndDoneAndClearsIt() throws Exception {
        startDaemon();
        String script = "btn_a 1 96\r\nbtn_b 5 50,50,0\r\n";
        // The script travels as bytes. The daemon receives clear, each line, then done, and
        // scripts() returns the text between them with its CRLF endings.
        EventDispatcher.getInstance().dispatchEvent(4, EventType.SYNC_CONFIG, script.getBytes());
        assertTrue(daemon.awaitLine("done", 5000));
        assertEquals(Arrays.asList(script), daemon.scripts());

        // Each clear event sends clear, and the omit variant adds omit, so clear, clear, omit
        // follow done.
        EventDispatcher.getInstance().dispatchEvent(4, EventType.CLEAR_CONFIG, 0);
        EventDispatcher.getInstance().dispatchEvent(4, EventType.CLEAR_OMIT_CONFIG, 0);
        assertTrue(daemon.awaitLine("omit", 5000));
        assertEquals(Arrays.asList("clear", "btn_a 1 96", "btn_b 5 50,50,0", "done", "clear", "clear", "omit"), daemon.lines());
    }

    @Test
    public void holdsTheScriptBackWhileTheDaemonIsUpdated() throws Exception {
        startDaemon();
        // Status 0 means a daemon update runs, so the monitor holds back the script that follows.
        updateStatus = 0;
        EventDispatcher.getInstance().dispatchEvent(4, EventType.SYNC_CONFIG, "btn_a 1 96\r\n".getBytes());
        EventDispatcher.getInstance().dispatchEvent(8, EventType.CONFIRM_UPATE, ConfirmName.DAEMON.toString());
        assertTrue(daemon.awaitLine("update daemon", 5000));
        // Only the update command arrived, so neither the held script nor its clear was sent.
        assertEquals(Arrays.asList("update daemon"), daemon.lines());
    }

    @Test
    public void absentDaemonIsLaunchedThroughTheRootShellWhenAPadIsFound() throws Exception {
        // no daemon file on this machine: the launch runs, but leaves no daemon process
        EventDispatcher.getInstance().dispatchEvent(100, EventType.SYSTEM_GAMEPAD_FOUNED, null);
        // No daemon starts from the launch, so it reports STATUS_NOT_RUNNING and the link stays
        // down.
        await(EventType.ROOT_LAUNCH_DAEMON.getValue() + "=" + DaemonManager.STATUS_NOT_RUNNING);
        assertEquals(Boolean.FALSE, EventDispatcher.getInstance().invokeAction(ActionType.GET_DAEMON_IS_CONNECTED));
    }

    @Test
    public void daemonUpdateRestartsItWithTheNoticeOpenMeanwhile() throws Exception {
        EventDispatcher.getInstance().dispatchEvent(8, EventType.UPATE_DAEMON, 0);
        // The updating flag is already true right after the dispatch, before the finished event.
        assertEquals(Boolean.TRUE, EventDispatcher.getInstance().invokeAction(ActionType.GET_DAEMON_IS_UPATING));
        await(EventType.UPATE_DAEMON_FINISHED.getValue() + "=null");
        // The list holds exactly these three events, in order: the notice opens and closes before
        // the finish is reported, and no DAEMON_CONNECT appears.
        assertEquals(Arrays.asList(EventType.OPEN_NOTICE.getValue() + "=null", EventType.CLOSE_NOTICE.getValue() + "=null",
                EventType.UPATE_DAEMON_FINISHED.getValue() + "=null"), events);
        assertEquals(Boolean.FALSE, EventDispatcher.getInstance().invokeAction(ActionType.GET_DAEMON_IS_UPATING));
    }
}
