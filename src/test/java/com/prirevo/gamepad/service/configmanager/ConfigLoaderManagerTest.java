/*
 * Runs config loading end to end. setUp starts the API server, the daemon and the config area. It
 * registers a subscriber that queues load-finished events and answers the firmware-update check
 * with 1, then installs the racer and adds it to my games. Each test puts a package on top of the
 * task list and starts a DaemonMonitor. When the daemon connects, the core loads that game's
 * config and pushes it to the daemon. The test reads the result from the daemon's recorded lines
 * and scripts, from the queue, and from the database.
 */
package com.prirevo.gamepad.service.configmanager;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;

import com.prirevo.gamepad.service.ConfigAreaStart;
import com.prirevo.gamepad.service.daemon.DaemonMonitor;
import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.db.model.GameUseConfig;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventMessage;
import com.prirevo.gamepad.service.event.EventSubscriber;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview.MultiConfigViewModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stub.daemon.StandInDaemon;
import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** When a game comes to the front its configs load (server, files, database) and reach the daemon. */
@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderManagerTest {
    private ApiServer server;
    private StandInDaemon daemon;
    private DaemonMonitor monitor;
    private Application app;
    /**
     * Filled by onMessage and drained with timed polls, so each test waits up to the timeout for
     * the next result in arrival order.
     */
    private final LinkedBlockingQueue<EventMessage> finished = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        daemon = StandInDaemon.start();
        app = RuntimeEnvironment.getApplication();
        ConfigAreaStart.start(app);
        // the update manager's answer while no daemon update runs, and a listener of the results
        EventDispatcher.getInstance().register(new EventSubscriber() {
            public List getEventTypes() {
                return Arrays.asList(EventType.LOAD_AND_SYNC_CONFIG_FINISHED, EventType.LOAD_CONFIG_LIST_FINISHED);
            }
            public List getActionTypes() {
                return Arrays.asList(ActionType.CHECK_DAEMON_FIRMWARE_UPDATE_STATUS);
            }
            public void onMessage(EventMessage message) {
                finished.add(message);
            }
            public Object handleAction(ActionType type, Object... objs) {
                // Every action this subscriber is asked to handle gets 1, and it lists only the
                // firmware-update check.
                return 1;
            }
        });
        ConfigAreaStart.install(app, "com.example.racer", "Racer");
        EventDispatcher.getInstance().invokeAction(ActionType.ADD_MY_GAME, "com.example.racer");
    }

    @After
    public void tearDown() throws Exception {
        // monitor is set only by connectDaemonWithInFront, so every test must call it or this line
        // throws a NullPointerException.
        monitor.stop();
        daemon.stop();
        ConfigAreaStart.stop();
        server.stop();
    }

    private void connectDaemonWithInFront(String pkg) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(pkg, pkg + ".Main");
        // The shadowed ActivityManager now reports this single task, so its package is the app the
        // core sees in front.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Arrays.asList(top));
        // The monitor is created after the task list is set, so the front app is already in place
        // when the daemon connects.
        monitor = new DaemonMonitor(app);
        monitor.start();
    }

    @Test
    public void gameInFrontGetsItsDefaultConfigAndListWhenTheDaemonConnects() throws Exception {
        connectDaemonWithInFront("com.example.racer");

        // The daemon gets clear, the script lines, then done, so seeing done means the whole
        // script arrived.
        assertTrue(daemon.awaitLine("done", 10000));
        // Checks only the start of the first script, with the full script as the failure message.
        assertTrue(daemon.scripts().get(0), daemon.scripts().get(0).startsWith("btn_a 5 85,70\r\nbtn_b 5 92,55\r\njoy_left 9 15,75,20\r\n"));
        // The first queued event carries the config now in use as its payload.
        KeyConfigModel inUse = (KeyConfigModel) finished.poll(5, TimeUnit.SECONDS).getPayload();
        assertEquals("901", inUse.getId());
        assertEquals("Racing", inUse.getTitle());
        GameUseConfig used = GamepadDbManager.getInstance().getGameUseConfig("com.example.racer");
        assertEquals("901", used.getConfigId());
        // The in-use record stores config 901 at version 2, the version the server gave it.
        assertEquals(2, used.getConfigVersion());
        // both default configs came with their snapshots into the image cache
        String bm = ConfigFileManager.getInstance().getBmDir("com.example.racer", ConfigType.SCREEN_DEFAULT.getCode());
        // Image names run screen_<id>_<version>_<ranking>_0_cfg.png, so 901 v2 sits at ranking 0
        // and 902 v1 at ranking 1. The images arrive later, hence the polling.
        assertTrue(ConfigAreaStart.await(() -> new File(bm, "screen_901_2_0_0_cfg.png").length() > 0
                && new File(bm, "screen_902_1_1_0_cfg.png").length() > 0));

        // A list request is a Bundle keyed by type, packageName and isQuickSwitch. Its answer is a
        // Bundle holding the tiles under images.
        Bundle args = new Bundle();
        args.putInt("type", ConfigType.SCREEN_DEFAULT.getCode());
        args.putString("packageName", "com.example.racer");
        args.putBoolean("isQuickSwitch", false);
        EventDispatcher.getInstance().dispatchEvent(6, EventType.LOAD_CONFIG_LIST, args);
        Bundle list = (Bundle) finished.poll(5, TimeUnit.SECONDS).getPayload();
        ArrayList<MultiConfigViewModel> tiles = (ArrayList<MultiConfigViewModel>) list.getSerializable("images");
        assertEquals(2, tiles.size());
        // Tiles follow the ranking order seen in the image names: 901's title first, then the
        // second config.
        assertEquals("Racing", tiles.get(0).getSummary());
        assertEquals("配置2", tiles.get(1).getSummary());
    }

    /** A game whose info asks for native mode gets the pad's own keys; an app not in my games gets nothing. */
    @Test
    public void nativeGameClearsTheMappingAndOtherAppsAreLeftAlone() throws Exception {
        // A second game, installed and added to my games the same way as the racer in setUp.
        ConfigAreaStart.install(app, "com.example.fighter", "Fighter");
        EventDispatcher.getInstance().invokeAction(ActionType.ADD_MY_GAME, "com.example.fighter");
        // the hall's game detail passes on the game's flags: supportOriginal, supportMoga, defaultConfigType 1 ...
        EventDispatcher.getInstance().invokeAction(ActionType.UPDATE_GAME_INFO, "com.example.fighter",
                1, 0, 1, 0, 0, 0, "", 0, 1);
        // The game info is updated before the daemon connects, so the flags are stored before the
        // front game's config loads.
        connectDaemonWithInFront("com.example.fighter");

        // For the native config the daemon receives a clear instead of a script.
        assertTrue(daemon.awaitLine("clear", 10000));
        KeyConfigModel inUse = (KeyConfigModel) finished.poll(5, TimeUnit.SECONDS).getPayload();
        assertTrue(inUse.isNativeConfig());
        // The in-use record is written later, so the test polls until it exists and names the
        // native config.
        assertTrue(ConfigAreaStart.await(() -> GamepadDbManager.getInstance().getGameUseConfig("com.example.fighter") != null
                && "native".equals(GamepadDbManager.getInstance().getGameUseConfig("com.example.fighter").getConfigId())));
        assertTrue(daemon.scripts().isEmpty());

        // com.example.notes was never added to my games. A load request for it must publish
        // nothing, which the one-second poll returning null confirms.
        JSONObject front = new JSONObject().put("packageName", "com.example.notes").put("userClick", false);
        EventDispatcher.getInstance().dispatchEvent(7, EventType.LOAD_AND_SYNC_CONFIG, front);
        assertEquals(null, finished.poll(1, TimeUnit.SECONDS));
    }
}
