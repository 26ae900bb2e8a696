/*
 * Checks that my games shows the core's list, got over RPC from the core's process, and that each
 * entry of a game's menu acts on it. install registers an app with the shadow package manager and
 * gives it a launcher activity. openMyGames waits for the core's list and then walks from home to
 * the my games card. menu opens a game's menu and picks an entry by its index. shown and collect
 * read the game names off the grid, and AppInstallTest uses install, openMyGames and shown too.
 */
package com.prirevo.gamepad.scenes;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.prirevo.gamepad.HallHost;
import com.prirevo.gamepad.MainActivity;
import com.prirevo.gamepad.ShadowAndroidGraphics;
import com.prirevo.gamepad.ShadowGLES20;
import com.prirevo.gamepad.scenes.ui.layout.GridItem;

import java.util.ArrayList;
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

import stub.android.ShadowLocalServerSocket;
import stub.android.ShadowLocalSocket;
import stub.android.ShadowServiceHost;
import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My games, listed by the core over RPC (the hall starts the core's process, a second JVM). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = {ShadowAndroidGraphics.class, ShadowGLES20.class,
        ShadowServiceHost.class, ShadowLocalServerSocket.class, ShadowLocalSocket.class},
        instrumentedPackages = {"com.badlogic.gdx.backends.android"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyGamesTest {
    // Started before each test and stopped after it.
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started before the app is installed and before the hall is launched.
        server = ApiServer.start();
        // a game the server knows: the core lists it when it starts
        install("com.example.racer", "Racer");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        HallHost.finish();
    }

    // Registers the package with its label and the launcher activity pkg + ".Main", under a
    // MAIN/LAUNCHER filter, so the app is listed as launchable and can be started.
    static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // The activity is added only if absent, so installing the same package twice does not
        // duplicate it.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Home, tab 游戏, card 我的手柄游戏, once the core answers the hall with its list of that many games. */
    static MainActivity openMyGames(int games) throws InterruptedException {
        // The wait comes before any navigation so the scene opens on a complete list; games must
        // equal the list's final length, or the wait never ends.
        MainActivity activity = HallHost.launch().get();
        HallHost.await(activity, "the core's list", () -> HallHost.myGames() != null && HallHost.myGames().length == games);
        // Left, down and A go from the home tab to the 我的手柄游戏 card.
        HallHost.pad(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        HallHost.pad(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        HallHost.pad(activity, KeyEvent.KEYCODE_BUTTON_A);
        assertTrue(HallHost.scene() instanceof MyGamesScene);
        return activity;
    }

    /** A on the focused game opens the menu; Down steps to the entry, A picks it. */
    private static void menu(MainActivity activity, int entry) {
        // From the calls below, entry 0 is 打开, 1 is 详情, 2 is 移除 and 3 is 卸载.
        HallHost.pad(activity, KeyEvent.KEYCODE_BUTTON_A);
        for (int i = 0; i < entry; i++) {
            HallHost.pad(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        HallHost.pad(activity, KeyEvent.KEYCODE_BUTTON_A);
    }

    /** The core's list shows; 详情 opens the game's detail, 打开 launches it, 卸载 asks to uninstall it, 移除 drops it from the core's list. */
    @Test
    public void myGamesFromTheCoreOpenDetailUninstallRemove() throws Exception {
        MainActivity activity = openMyGames(1);
        // Racer is listed under its label.
        HallHost.await(activity, "my games", () -> shown().equals(Arrays.asList("Racer")));
        // with nothing focused, arrows count from the first cell: right lands on the add tile, left on the game
        HallHost.pad(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        HallHost.pad(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        // Entry 1 opens the detail, whose text comes from the server.
        menu(activity, 1);
        HallHost.await(activity, "detail", () -> HallHost.texts(HallHost.scene()).contains("Drive fast on twelve tracks."));
        HallHost.pad(activity, KeyEvent.KEYCODE_BUTTON_B);
        assertTrue(HallHost.scene() instanceof MyGamesScene);
        menu(activity, 0);
        // The launch is read from the application's shadow, and its component is the activity that
        // install registered.
        Intent launch = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.racer", "com.example.racer.Main"), launch.getComponent());
        menu(activity, 3);
        // The uninstall request is read from the activity's shadow, as ACTION_DELETE with a
        // package: URI.
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.racer", uninstall.getDataString());
        // After removal the core's list is empty, nothing is shown and the grid holds only the add
        // tile.
        menu(activity, 2);
        HallHost.await(activity, "removed and listed again", () -> HallHost.myGames().length == 0 && shown().isEmpty()
                && ((MyGamesScene) HallHost.scene()).gameListView.getCount() == 1);
    }

    /** The names of the games (grid items) the scene shows. */
    static List<String> shown() {
        // Names come in depth-first order from the scene root.
        List<String> names = new ArrayList<String>();
        collect(HallHost.scene().getRoot(), names);
        return names;
    }

    private static void collect(Actor actor, List<String> names) {
        // Only actors holding a GridItem count, so the add tile, which has no user object, is
        // skipped.
        if (actor.getUserObject() instanceof GridItem) {
            names.add(((GridItem) actor.getUserObject()).getText());
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(child, names);
            }
        }
    }
}
