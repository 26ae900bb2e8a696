/*
 * Runs the app under Robolectric with a stub API server and a build.prop written into a temporary
 * system folder that ShadowRomEnvironment reads, so the app sees the ROM version and model the
 * file names. One test waits for each guide to appear and checks the activity its click starts.
 * The other marks both guide steps done in shared preferences and checks that no guide appears.
 */
package com.prirevo.gamepad;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.prirevo.gamepad.guide.view.AutoStartGuideView;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The vendor permission guides of the ROM the device reports, shown one after the other. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = {ShadowAndroidGraphics.class, ShadowGLES20.class,
        ShadowRomEnvironment.class}, instrumentedPackages = {"com.badlogic.gdx.backends.android"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideQueueTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        File system = folder.newFolder("system");
        try (FileWriter out = new FileWriter(new File(system, "build.prop"))) {
            // Writes the version name, version code and model the test wants the app to read, one
            // property per line.
            out.write("ro.miui.ui.version.name=V6\nro.miui.ui.version.code=4\nro.product.model=MI 3W\n");
        }
        ShadowRomEnvironment.root = system;
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        ShadowRomEnvironment.root = new File("/system");
        // Restores the real system root and clears the static instance field through reflection,
        // so the next test reads build properties afresh instead of reusing this test's.
        ReflectionHelpers.setStaticField(Class.forName("com.prirevo.gamepad.service.util.BuildProp"), "instance", null);
        HallHost.finish();
    }

    @Test
    public void miuiV6PhoneGetsPermissionThenAutoStartGuide() throws Exception {
        MainActivity activity = HallHost.launch().get();
        Application app = RuntimeEnvironment.getApplication();

        View first = waitForGuide(activity);
        first.performClick();
        // The first guide's click must start the first expected action, with this app's package as
        // the extra.
        Intent permissions = shadowOf(app).getNextStartedActivity();
        assertEquals("miui.intent.action.APP_PERM_EDITOR", permissions.getAction());
        assertEquals("com.prirevo.gamepad", permissions.getStringExtra("extra_pkgname"));

        View second = waitForGuide(activity);
        second.performClick();
        assertEquals("miui.intent.action.LICENSE_MANAGER", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void stepsMarkedDoneAreNotShownAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both flags are committed before launch so they are already stored when the guide queue
        // starts.
        app.getSharedPreferences("floating_window_guide", 0).edit().putBoolean("has_setted", true).commit();
        app.getSharedPreferences("auto_start_guide", 0).edit().putBoolean("has_setted", true).commit();
        MainActivity activity = HallHost.launch().get();
        // Gives the queue's worker time to run before the frames are drawn and the view tree is
        // searched.
        Thread.sleep(500);
        HallHost.frames(activity, 2);
        assertNull(visibleGuide(activity.getWindow().getDecorView()));
    }

    /** The next guide view the queue's worker shows (it waits 4 s between steps). */
    private static View waitForGuide(MainActivity activity) throws InterruptedException {
        // Polls up to 100 times, drawing a frame and then sleeping 100 ms, so it waits about 10 s,
        // enough to cover the 4 s gap between steps.
        for (int i = 0; i < 100; i++) {
            HallHost.frames(activity, 1);
            View view = visibleGuide(activity.getWindow().getDecorView());
            if (view != null) {
                return view;
            }
            Thread.sleep(100);
        }
        // Reached only when no guide appeared; asserting null as not-null fails the test with this
        // message.
        assertNotNull("no guide shown", null);
        return null;
    }

    private static View visibleGuide(View view) {
        // Searches the view tree depth-first and returns the first guide view whose own visibility
        // is VISIBLE, so a visible guide inside a hidden parent still counts.
        if (view instanceof AutoStartGuideView && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = visibleGuide(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
