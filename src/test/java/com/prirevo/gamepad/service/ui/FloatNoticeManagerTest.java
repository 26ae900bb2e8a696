/*
 * Shows three kinds of notice through the FloatNoticeManager singleton and checks each one: a
 * plain toast, a timed tip in an overlay window, and a notice naming the config in use. Overlay
 * notices are checked on the shadowed window manager, and the toast through ShadowToast. The
 * manager posts to the main looper from a timer thread, so the helpers drive the paused
 * Robolectric looper by hand while polling for a view to appear and then go. The test initialises
 * DeviceInfo and the manager with the application before the first notice.
 */
package com.prirevo.gamepad.service.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.prirevo.gamepad.service.configmanager.ConfigType;
import com.prirevo.gamepad.service.configmanager.KeyConfigModel;
import com.prirevo.gamepad.service.util.DeviceInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating toast, the timed tip and the "config in use" notice over the game. */
@RunWith(RobolectricTestRunner.class)
public class FloatNoticeManagerTest {

    /** The overlay windows the window manager holds. */
    static List<View> windows(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * Runs what the timer thread posts to the main looper, one task at a time, until the window
     * manager holds the view (the notice timer is shared, so earlier notices may come first).
     */
    static boolean awaitShown(Context context, View view) throws InterruptedException {
        // Runs up to 1500 rounds. When the looper is idle the loop sleeps 10 ms so the timer
        // thread can post; otherwise it runs a single task and checks again, so it stops right
        // after the task that adds the view.
        for (int i = 0; i < 1500 && !windows(context).contains(view); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        return windows(context).contains(view);
    }

    /** Runs the main looper until the window manager no longer holds the view. */
    static void awaitRemoved(Context context, View view) throws InterruptedException {
        // Runs up to 800 rounds of 10 ms, about 8 s. Each round idles the looper so a removal the
        // timer has posted gets run.
        for (int i = 0; i < 800 && windows(context).contains(view); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(windows(context).contains(view));
    }

    @Test
    public void toastTipAndConfigNoticeShowOverTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo.init(app);
        FloatNoticeManager manager = FloatNoticeManager.getInstance();
        manager.init(app);

        manager.showToast("返回云帆");
        // The toast is posted to the main looper, so the looper is idled before reading the latest
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("返回云帆", ShadowToast.getTextOfLatestToast());

        manager.showDelayedTip("映射服务已开启");
        // The tip appears only after a delay, so the test polls for its window instead of checking
        // at once.
        assertTrue(awaitShown(app, manager.toastView));
        assertEquals("映射服务已开启", manager.toastText.getText().toString());
        // The tip's window must be gone before the config notice is shown, so the checks below see
        // only the notice.
        awaitRemoved(app, manager.toastView);

        KeyConfigModel model = new KeyConfigModel();
        model.setType(ConfigType.SCREEN_DEFAULT.getCode());
        model.setTitle("射击");
        manager.showConfigNotice(model);
        assertTrue(awaitShown(app, manager.noticeView));
        // The default-config type selects the default wording, and the model's title goes inside
        // the full-width brackets.
        assertEquals("当前使用默认配置（射击）", manager.noticeText.getText().toString());
        // no gamepad answers GET_HAS_PRIREVO_GAMEPAD: the fail icon shows
        assertTrue(manager.failIcon.getVisibility() == View.VISIBLE
                && manager.successIcon.getVisibility() == View.GONE);
        // Waits for the notice to be removed so no timed task is left pending when the test ends.
        awaitRemoved(app, manager.noticeView);
    }
}
