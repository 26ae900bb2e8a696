/*
 * Checks how the overlay answers gamepad keys and mapping-service events, through the
 * EventDispatcher and UIManager singletons. setUp starts the config area, the float notices and
 * UIManager in that order. It then registers an action handler that always reports one pad,
 * installs and adds the game, switches to it, and waits until a config is in use for it. Tests
 * dispatch events or keys, idle the main looper so the posted UI work runs, and read overlay
 * windows by view id. The singletons and the notice timer outlive each test, so tearDown releases
 * them and the notice test first waits out notices from earlier tests.
 */
package com.prirevo.gamepad.service.ui;

import static com.prirevo.gamepad.service.ui.OverlayWindows.windowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prirevo.gamepad.service.ConfigAreaStart;
import com.prirevo.gamepad.service.ResourceIds2;
import com.prirevo.gamepad.service.ViewIds;
import com.prirevo.gamepad.service.configmanager.ConfigType;
import com.prirevo.gamepad.service.configmanager.KeyConfigModel;
import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventMessage;
import com.prirevo.gamepad.service.event.EventSubscriber;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.inputdevice.event.KeyEvent2;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The overlay's answers to gamepad keys and to the mapping service's state. */
@RunWith(RobolectricTestRunner.class)
public class UIManagerTest {
    private static final String GAME = "com.example.game";
    private Application app;
    private UIManager ui;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the core service's start: the config area, the float notices and the overlay
        ConfigAreaStart.start(app);
        FloatNoticeManager.getInstance().init(app);
        ui = UIManager.getInstance();
        ui.init(app);
        // the input devices' answer: one pad is connected
        EventDispatcher.getInstance().register(new EventSubscriber() {
            public List getEventTypes() { return null; }
            public List getActionTypes() { return Arrays.asList(ActionType.GET_DEVICE_COUNT); }
            public void onMessage(EventMessage message) { }
            public Object handleAction(ActionType type, Object... args) { return 1; }
        });
        ConfigAreaStart.install(app, GAME, "Game");
        EventDispatcher.getInstance().invokeAction(ActionType.ADD_MY_GAME, GAME);
        // Switching to GAME is what makes the config area pick a config for it, and the next
        // assertion waits for that.
        event(3, EventType.ON_APP_SWITCH, GAME);
        // the game's config is in use before the player reaches for the pad
        assertTrue(ConfigAreaStart.await(() -> GamepadDbManager.getInstance().getGameUseConfig(GAME) != null));
    }

    @After
    public void tearDown() throws Exception {
        // Runs even after a failed test, so the next setUp's init meets released singletons.
        ui.release();
        ConfigAreaStart.stop();
    }

    /**
     * Every key comes from source 101, with the code as KeyEvent2's third argument and the action
     * as its fourth. The looper is idled so the switcher's reaction is visible before the caller
     * asserts.
     */
    private static void key(int code, int action) {
        EventDispatcher.getInstance().dispatchEvent(101, EventType.KEY_EVENT, new KeyEvent2(0, 1, code, action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void quickSwitcherOpensOnKey201AndTheDpadAndAPickAConfig() throws Exception {
        // Key 201 toggles the quick switcher: this press opens it, and a second press closes it,
        // as the quick-switch test shows.
        key(201, 1);
        assertTrue(ui.controller.isSwitcherShowing());
        // the config loader answers with the quick-switch list of the config set in use (the
        // defaults): the native and moga tiles first
        for (int i = 0; i < 500 && !"默认配置".equals(switcherTitle()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals("默认配置", switcherTitle());
        // A further 100 ms of looper time runs what the switcher schedules after showing the
        // title, before the keys go in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Key 22 moves one tile right, from the first tile (native) to moga, and 96 picks it. The
        // game's config in use becomes moga and the switcher closes.
        key(22, 1);
        key(96, 1);
        assertEquals("moga", GamepadDbManager.getInstance().getGameUseConfig(GAME).getConfigId());
        assertFalse(ui.controller.isSwitcherShowing());
    }

    /**
     * Returns null while no overlay holds the title view, which the wait loop above treats as not
     * loaded yet.
     */
    private String switcherTitle() {
        View window = windowWith(ViewIds.config_title);
        return window == null ? null : ((TextView) window.findViewById(ViewIds.config_title)).getText().toString();
    }

    /**
     * The source is a plain int passed through. Idling right after the dispatch lets the windows
     * the event adds or removes be read at once.
     */
    private static void event(int source, EventType type, Object payload) {
        EventDispatcher.getInstance().dispatchEvent(source, type, payload);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mappingServiceStateShowsItsNotices() {
        // the daemon monitor could not start the service with root
        event(0, EventType.ROOT_LAUNCH_DAEMON, 0);
        // Payload 0 gives this hint; in the next test, the same event with 1 gives another text
        // and with 2 none.
        assertEquals("映射服务未启动，尝试获取root权限启动映射服务授权失败，可以尝试用数据线连接手机启动映射服务。",
                ((TextView) windowWith(ViewIds.hintText).findViewById(ViewIds.hintText)).getText().toString());
        // the daemon is being updated: a notice until the update ends
        event(102, EventType.OPEN_NOTICE, null);
        assertEquals("映射服务程序升级中...",
                ((TextView) windowWith(ViewIds.notice_text).findViewById(ViewIds.notice_text)).getText().toString());
        // Closing removes the whole notice window, so the lookup by the text's id finds nothing.
        event(102, EventType.CLOSE_NOTICE, null);
        assertNull(windowWith(ViewIds.notice_text));
        // the ADB launcher reports a failed start: the error dialog with its help button
        event(3, EventType.ADB_LAUNCH_DAEMON_FAILED, 0);
        // The help button both starts an activity for its page and closes the dialog; the next two
        // lines check each.
        windowWith(ViewIds.errorHelp).findViewById(ViewIds.errorHelp).performClick();
        assertEquals("http://help.example/faq/launchfail", shadowOf(app).getNextStartedActivity().getDataString());
        assertNull(windowWith(ViewIds.errorHelp));
    }

    @Test
    public void rootLaunchResultPicksTheHintAndSuccessShowsNone() {
        // Payload 2 is the successful launch, and no hint window is added for it.
        event(0, EventType.ROOT_LAUNCH_DAEMON, 2);
        assertNull(windowWith(ViewIds.hintText));
        event(0, EventType.ROOT_LAUNCH_DAEMON, 1);
        assertEquals("映射服务未启动，尝试以root权限启动映射服务失败，请重新连接蓝牙重试，或尝试用数据线连接手机启动映射服务。",
                ((TextView) windowWith(ViewIds.hintText).findViewById(ViewIds.hintText)).getText().toString());
    }

    @Test
    public void daemonBuildInfoIsMajorMinorAndTheBuildDay() {
        // daemonVersion is major.minor.n, n the build day counted from 2014-08-08
        String[] version = app.getString(ResourceIds2.daemonVersion).split("\\.");
        String day = LocalDate.of(2014, 8, 8).plusDays(Integer.parseInt(version[2]))
                .format(DateTimeFormatter.BASIC_ISO_DATE);
        assertEquals(version[0] + "." + version[1] + "，build_" + day,
                EventDispatcher.getInstance().invokeAction(ActionType.GET_DAEMON_BUILD_INFO));
    }

    @Test
    public void quickSwitchKeyNeedsTheGameInMyGamesAndClosesTheSwitcher() {
        // With the game removed from my games, key 201 opens nothing and a toast is shown instead;
        // adding the game back lets the key open the switcher again.
        EventDispatcher.getInstance().invokeAction(ActionType.DELETE_MY_GAME, GAME);
        key(201, 1);
        assertFalse(ui.controller.isSwitcherShowing());
        assertEquals("请返回蓝帆添加当前游戏", ShadowToast.getTextOfLatestToast());
        EventDispatcher.getInstance().invokeAction(ActionType.ADD_MY_GAME, GAME);
        key(201, 1);
        assertTrue(ui.controller.isSwitcherShowing());
        key(201, 1);
        assertFalse(ui.controller.isSwitcherShowing());
    }

    /**
     * Builds a SCREEN_CUSTOM model for GAME. Its id decides whether a load result counts as a
     * change, and userClick decides whether it is shown even unchanged.
     */
    private static KeyConfigModel config(String id, String title, boolean userClick) {
        KeyConfigModel model = new KeyConfigModel();
        model.setId(id);
        model.setTitle(title);
        model.setPackageName(GAME);
        model.setType(ConfigType.SCREEN_CUSTOM.getCode());
        model.setUserClick(userClick);
        return model;
    }

    /** Collects the "config in use" notices shown in turn until the last one expected shows. */
    private static List<String> noticesUntil(String last) throws InterruptedException {
        // each notice holds the notice timer for its 3 s; a removed notice keeps its text
        List<String> shown = new ArrayList<>();
        // The single notice text view is reused for every notice, so a new text while it is shown
        // marks the next notice.
        TextView text = FloatNoticeManager.getInstance().noticeText;
        // 1500 rounds of at least 10 ms cap the wait near fifteen seconds. A text is recorded only
        // when it differs from the last one recorded, so two equal notices in a row count once.
        for (int i = 0; i < 1500 && !shown.contains(last); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            if (text.isShown() && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(text.getText().toString()))) {
                shown.add(text.getText().toString());
            }
        }
        return shown;
    }

    /** Waits until the notice timer, which outlives each test's core, has run the notices earlier tests queued. */
    private static void awaitEarlierNotices() throws InterruptedException {
        // java.util.Timer runs its tasks one at a time on a single thread, so this task runs only
        // after any task due before it has finished.
        CountDownLatch ran = new CountDownLatch(1);
        ((Timer) ReflectionHelpers.getField(FloatNoticeManager.getInstance(), "timer")).schedule(new TimerTask() {
            public void run() { ran.countDown(); }
        }, 20);
        // Twenty seconds bounds the wait, so a stuck timer fails the test instead of hanging it.
        assertTrue(ran.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void configResultIsTakenOnFirstEntryChangedIdOrUserClick() throws Exception {
        // Notices queued by earlier tests would otherwise show up in the list collected below.
        awaitEarlierNotices();
        // first entry: the loader's result for the game (its default, the native mode) shows
        event(3, EventType.ON_APP_FIRSTTIME_ENTER, GAME);
        assertEquals(Arrays.asList("当前使用默认配置（原生模式）"), noticesUntil("当前使用默认配置（原生模式）"));
        // the same config again is passed over; a changed one and a user's pick show
        event(4, EventType.LOAD_AND_SYNC_CONFIG_FINISHED, config("native", "B", false));
        event(4, EventType.LOAD_AND_SYNC_CONFIG_FINISHED, config("moga", "C", false));
        event(4, EventType.LOAD_AND_SYNC_CONFIG_FINISHED, config("moga", "D", true));
        assertEquals(Arrays.asList("当前使用默认配置（原生模式）", "当前使用我的配置（C）", "当前使用我的配置（D）"),
                noticesUntil("当前使用我的配置（D）"));
    }
}
