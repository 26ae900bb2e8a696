package com.prirevo.gamepad.service.wa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.net.state.NetworkStateDetector;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.DeviceInfo;
import com.prirevo.wa.sdk.core.WaAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.LogServer;

/** Statistics events written through the log SDK and uploaded to the log host stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WaStatisticsTest {
    private LogServer host;

    @Before
    public void setUp() throws Exception {
        host = LogServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the core process's start: GamePadApplication registers the uploader, the service
        // initialises the device info and the statistics subscriber
        WaAgent.init(app, new WaLogUploader());
        NetworkStateDetector.context = app;
        DeviceInfo.init(app);
        AppInfo.setContext(app);
        WaLogManager.getInstance().init(app);
        EventDispatcher.getInstance().activate();
    }

    @After
    public void tearDown() {
        WaLogManager.getInstance().unregister();
        host.stop();
    }

    @Test
    public void eventsAreLoggedAndUploadedInOneBatch() {
        EventDispatcher.getInstance().dispatchEvent(0, EventType.SERVICE_START_STATISTICS, null);
        EventDispatcher.getInstance().dispatchEvent(1, EventType.GAME_SCENE_VISIT_STATISTICS, "HomeScene");

        // what WaLogSyncTask does on its period
        com.prirevo.stat.walog.WaLogger.upload(2);
        com.prirevo.stat.walog.WaLogger.upload(1);

        assertEquals(1, host.uploads.size());
        String[] lines = host.uploads.get(0).trim().split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0], lines[0].contains("module=gamepadservice") && lines[0].contains("page=servicestart"));
        assertTrue(lines[1], lines[1].contains("gamescenename=HomeScene") && lines[1].contains("fr=android"));
        assertTrue(lines[1], lines[1].startsWith("lt=corepv`ver="));
    }
}
