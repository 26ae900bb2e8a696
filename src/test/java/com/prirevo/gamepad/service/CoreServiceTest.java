/*
 * Checks that a DeviceBoot starts the core service in the foreground with its parts running. The
 * checks read the running service's foreground notification, then ask the EventDispatcher about
 * the daemon, the device count and the build info. They also wait for the user sync request to
 * reach the ApiServer and check that StartService runs and is linked to the core binder. The
 * server starts before the boot so the sync can reach it.
 */
package com.prirevo.gamepad.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.android.ShadowLocalServerSocket;
import stub.android.ShadowLocalSocket;
import stub.android.ShadowServiceHost;
import stub.server.ApiServer;

/** The boot broadcast starts the core service, its parts, the RPC server and StartService. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowServiceHost.class, ShadowLocalServerSocket.class, ShadowLocalSocket.class})
public class CoreServiceTest {
    private DeviceBoot boot;
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // Booted after the server so the first scheduled task's synchronize request reaches it.
        boot = new DeviceBoot();
    }

    @After
    public void tearDown() throws Exception {
        boot.stop();
        server.stop();
    }

    @Test
    public void bootStartsCoreServiceInTheForegroundWithItsParts() throws Exception {
        CoreService core = (CoreService) ShadowServiceHost.running(CoreService.class);
        assertNotNull(core);
        Notification notification = shadowOf(core).getLastForegroundNotification();
        // The foreground notification uses id 10000 and the notification layout.
        assertEquals(10000, shadowOf(core).getLastForegroundNotificationId());
        assertEquals(LayoutIds.notification, notification.contentView.getLayoutId());

        // the parts answer through the dispatcher: daemon monitor, device manager
        DeviceBoot.await("daemon connected", () ->
                Boolean.TRUE.equals(EventDispatcher.getInstance().invokeAction(ActionType.GET_DAEMON_IS_CONNECTED)));
        // No pad has connected, so the device manager counts 0.
        assertEquals(0, EventDispatcher.getInstance().invokeAction(ActionType.GET_DEVICE_COUNT));
        // the overlay UI answers, and the task scheduler's first task syncs the user
        assertTrue(((String) EventDispatcher.getInstance().invokeAction(ActionType.GET_DAEMON_BUILD_INFO)).startsWith("1.2，build_"));
        // The sync runs on its own, so the test polls the server until the request arrives.
        DeviceBoot.await("user sync", () -> server.lastRequest("synchronize") != null);

        // StartService runs and is linked to the core binder
        assertNotNull(ShadowServiceHost.running(StartService.class));
        // A non-null id array from the client shows StartService has reached the core binder.
        assertTrue(GamepadServiceClient.getInstance().getDeviceIds() != null);
    }
}
