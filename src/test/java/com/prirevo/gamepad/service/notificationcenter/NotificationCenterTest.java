package com.prirevo.gamepad.service.notificationcenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.prirevo.gamepad.service.CoreService;
import com.prirevo.gamepad.service.DeviceBoot;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stub.android.ShadowLocalServerSocket;
import stub.android.ShadowLocalSocket;
import stub.android.ShadowServiceHost;
import stub.server.ApiServer;

/** The connect tip over the screen, and the device report when the daemon can't be launched. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowServiceHost.class, ShadowLocalServerSocket.class, ShadowLocalSocket.class})
public class NotificationCenterTest {
    private ApiServer api;
    private DeviceBoot boot;

    @Before
    public void setUp() throws Exception {
        api = ApiServer.start();
        boot = new DeviceBoot();
    }

    @After
    public void tearDown() throws Exception {
        boot.stop();
        api.stop();
    }

    // Searches a view tree depth-first for a TextView whose text equals the given string exactly.
    // It returns on the first match and is false for an empty tree.
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Looks through every window the shadowed window manager holds, so the tip is found whichever
    // overlay window carries it.
    private static boolean tipShown(Context context, String text) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (shows(view, text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void padConnectShowsTheTipAndLaunchFailureReportsTheDevice() throws Exception {
        // The running CoreService instance is the context whose window manager is searched for the
        // tip.
        CoreService core = (CoreService) ShadowServiceHost.running(CoreService.class);
        boot.daemon.send(0x04, 0, 0, 0);
        DeviceBoot.await("connect tip", () -> tipShown(core, "飞羽手柄已连接"));

        // what the launcher script sends when it could not start the daemon over adb
        Intent failed = new Intent(RuntimeEnvironment.getApplication(), CoreService.class);
        failed.putExtra("notice", "daemon_launch_fail");
        RuntimeEnvironment.getApplication().startService(failed);
        // The report is sent on another thread, so the test waits until the server has logged a
        // request to that endpoint before reading it.
        DeviceBoot.await("report", () -> api.lastRequest("submitClientBgConnectFailLog") != null);
        JSONObject report = api.lastRequest("submitClientBgConnectFailLog");
        // The report carries the device model as is and the SDK level as a decimal string.
        assertEquals(Build.MODEL, report.getString("model"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), report.getString("sdk"));
        // Disconnects the pad so the service holds no device when boot.stop runs.
        boot.daemon.send(0x04, 0, 1, 0);
    }
}
