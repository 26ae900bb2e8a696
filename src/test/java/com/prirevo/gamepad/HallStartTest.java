/*
 * Checks the hall as launched from the launcher intent: the scene shown and its texts, pad
 * navigation into the about scene and back, the two-press back that leaves the app, and the volume
 * keys. Each test starts the API server first and launches through `HallHost`. It then drives the
 * app with pad keys or `onBackPressed`, drawing frames between steps. Teardown stops the server
 * and destroys the activity, so no test inherits another's scene or server.
 */
package com.prirevo.gamepad;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.prirevo.gamepad.scenes.AboutScene;
import com.prirevo.gamepad.scenes.HomeScreen;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The hall from the launcher: home, its navigation, about, leaving and the volume keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = {ShadowAndroidGraphics.class, ShadowGLES20.class},
        instrumentedPackages = {"com.badlogic.gdx.backends.android"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HallStartTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        HallHost.finish();
    }

    /** The launcher intent shows home: three tabs, every tab's cards and the user card. */
    @Test
    public void launcherShowsHomeWithTabsCardsAndUserCard() {
        // The application is built from the manifest, so this checks it is `GamePadApplication`
        // before any activity starts.
        assertTrue(RuntimeEnvironment.getApplication() instanceof com.prirevo.gamepad.application.GamePadApplication);
        HallHost.launch();
        assertTrue(HallHost.scene() instanceof HomeScreen);
        List<String> texts = HallHost.texts(HallHost.scene());
        // `containsAll` ignores order and extra texts. The failure message lists every collected
        // text, which shows what home actually displayed.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("下载", "游戏", "设置", "推荐", "最新", "最热", "分类",
                "搜索", "最近玩过", "我的手柄游戏", "下载路径", "关于", "请设置用户昵称")));
    }

    /** Pad keys move over the tabs and cards, A opens about, B returns home. */
    @Test
    public void padKeysOpenAboutWithTheBroadcastVersions() {
        MainActivity activity = HallHost.launch().get();
        Application app = RuntimeEnvironment.getApplication();
        // The serial and firmware versions arrive as broadcasts sent after launch. The about scene
        // must then show them with its own prefixes.
        app.sendBroadcast(new Intent("com.prirevo.gamepad.serial.broadcast").putExtra("version", "PAD-0042"));
        app.sendBroadcast(new Intent("com.prirevo.gamepad.firmwareversion.broadcast").putExtra("version", "2.1.7"));
        // Two lefts and a down move the focus from where home places it at launch to the card that
        // A opens. A different start focus or tab order breaks this path.
        HallHost.pad(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        HallHost.pad(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        HallHost.pad(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        HallHost.pad(activity, KeyEvent.KEYCODE_BUTTON_A);
        assertTrue(HallHost.scene() instanceof AboutScene);
        List<String> texts = HallHost.texts(HallHost.scene());
        assertTrue(texts.toString(), texts.contains("固件版本号：v2.1.7"));
        assertTrue(texts.toString(), texts.contains("手柄编号：PAD-0042"));
        // B leaves about and returns to home. The ten frames drawn by `pad` let the switch take
        // effect.
        HallHost.pad(activity, KeyEvent.KEYCODE_BUTTON_B);
        assertTrue(HallHost.scene() instanceof HomeScreen);
    }

    /** Back in the hall asks once, and a second back within 2 s leaves the app. */
    @Test
    public void secondBackWithinTwoSecondsLeaves() {
        MainActivity activity = HallHost.launch().get();
        activity.onBackPressed();
        // One frame lets the toast posted by the first back be shown before it is read.
        HallHost.frames(activity, 1);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The second back comes at once, well inside the 2 s window, so it finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** A second back after more than 2 s asks again; back outside the hall goes home, not out. */
    @Test
    public void lateSecondBackAsksAgainAndBackElsewhereReturnsHome() throws Exception {
        MainActivity activity = HallHost.launch().get();
        activity.onBackPressed();
        // Both the wall clock and Robolectric's clock move on 2100 ms, past the 2000 ms window.
        // Whichever clock the back check reads, the second press counts as late.
        Thread.sleep(2100);
        ShadowSystemClock.advanceBy(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // `showAbout` switches scenes directly. Back from there must return home and leave the
        // activity running.
        HallHost.scenes(activity).showAbout();
        activity.onBackPressed();
        // Two frames let the scene switch take effect before the current scene is read.
        HallHost.frames(activity, 2);
        assertTrue(HallHost.scene() instanceof HomeScreen);
        assertFalse(activity.isFinishing());
    }

    /** The volume keys move the music stream through VolumeController. */
    @Test
    public void volumeKeysMoveTheMusicStream() {
        MainActivity activity = HallHost.launch().get();
        AudioManager audio = (AudioManager) activity.getSystemService(android.content.Context.AUDIO_SERVICE);
        // Starting from 5 makes each one-step change visible: up gives 6, then two downs give 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        HallHost.pad(activity, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        HallHost.pad(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        HallHost.pad(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
