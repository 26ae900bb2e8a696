package com.prirevo.gamepad.service.wa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

import com.prirevo.gamepad.service.DeviceBoot;
import com.prirevo.gamepad.service.daemon.DaemonMonitor;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.inputdevice.InputDevices;
import com.prirevo.gamepad.service.inputdevice.manager.InputDeviceManagerImpl;
import com.prirevo.gamepad.service.inputdevice.monitor.BluetoothInputDeviceMonitor;
import com.prirevo.gamepad.service.net.state.NetworkStateDetector;
import com.prirevo.gamepad.service.task.impl.WaLogSyncTask;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.DeviceInfo;
import com.prirevo.sdk.wa.upload.UploadResult;
import com.prirevo.wa.sdk.core.WaAgent;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stub.android.CoreProcess;
import stub.android.ShadowLocalServerSocket;
import stub.android.ShadowLocalSocket;
import stub.android.ShadowServiceHost;
import stub.daemon.StandInDaemon;
import stub.server.LogServer;

/** Statistics events written through the log SDK and uploaded to the log host stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WaStatisticsTest {
    private LogServer host;

    @Before
    public void setUp() throws Exception {
        host = LogServer.start();
        EventDispatcher.getInstance().reset();
        Application app = RuntimeEnvironment.getApplication();
        // GamePadApplication registered the uploader in the core process's start; the device's
        // log dir holds no earlier logs, and it is on Wi-Fi, where the core's sync tasks run
        new File(WaAgent.getUploader().getLogDir(), "wa_corepv.log").delete();
        CoreProcess.wifi(app, true);
        // the service initialises the device info and the statistics subscriber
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
        // Source ids are 0 and 1; the second event's payload, the scene name, comes out as
        // gamescenename.
        EventDispatcher.getInstance().dispatchEvent(0, EventType.SERVICE_START_STATISTICS, null);
        EventDispatcher.getInstance().dispatchEvent(1, EventType.GAME_SCENE_VISIT_STATISTICS, "HomeScene");

        // the periodic log sync
        new WaLogSyncTask(RuntimeEnvironment.getApplication()).execute();

        assertEquals(1, host.uploads.size());
        String[] lines = host.uploads.get(0).trim().split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0], lines[0].contains("module=gamepadservice") && lines[0].contains("page=servicestart"));
        assertTrue(lines[1], lines[1].contains("gamescenename=HomeScene") && lines[1].contains("fr=android"));
        // Each line is a run of key=value fields joined by backticks, and the scene line begins
        // with lt=corepv followed by ver=.
        assertTrue(lines[1], lines[1].startsWith("lt=corepv`ver="));
    }

    @Test
    public void padConnectAndDisconnectAreLoggedWithTheSerialOnceKnown() throws Exception {
        // the host's Bluetooth: a HID-host profile with no pads on it
        BluetoothAdapter adapter = ReflectionHelpers.getStaticField(BluetoothInputDeviceMonitor.class, "bluetoothAdapter");
        // List-returning methods answer an empty list and boolean ones false, so the Bluetooth
        // monitor finds no pads and only the daemon's ADB pad counts.
        shadowOf(adapter).setProfileProxy(4, (BluetoothProfile) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {BluetoothProfile.class},
                (proxy, method, args) -> method.getReturnType() == List.class ? new ArrayList<>()
                        : method.getReturnType() == boolean.class ? false : null));
        StandInDaemon daemon = StandInDaemon.start();
        DaemonMonitor monitor = new DaemonMonitor(RuntimeEnvironment.getApplication());
        InputDeviceManagerImpl devices = (InputDeviceManagerImpl) InputDevices.getInstance();
        try {
            monitor.start();
            devices.setContext(RuntimeEnvironment.getApplication());
            devices.start();
            assertTrue(daemon.awaitClient(5000));

            daemon.send(0x04, 0, 0, 0);          // ADB pad 0 connected
            awaitDevices(1);
            // The connect line is uploaded before the serial is sent, so it is written without a
            // serial.
            awaitUploaded("page=deviceConnectState", 1);
            daemon.send(0x02, 0, 0, 0);          // serial, high part
            // The serial parts 0 and 42 give "#42".
            daemon.send(0x02, 1, 42, 0);         // serial, low part: #42
            // Polls for up to about five seconds until the serial action returns "#42", and only
            // then disconnects the pad.
            for (int i = 0; i < 250 && !"#42".equals(EventDispatcher.getInstance()
                    .invokeAction(ActionType.GET_PRIREVO_GAMEPAD_SERIALNUMBER_ACTION)); i++) {
                Thread.sleep(20);
            }
            daemon.send(0x04, 0, 1, 0);          // ADB pad 0 gone
            awaitDevices(0);
            awaitUploaded("page=deviceConnectStart", 1);
        } finally {
            // Stopped in finally, so a failed wait still shuts down the devices, the monitor and
            // the daemon.
            devices.stop();
            monitor.stop();
            daemon.stop();
        }
        // Uploads can arrive as several bodies, so they are joined before being split into lines.
        String all = String.join("", host.uploads);
        String[] lines = all.trim().split("\\n");
        assertEquals(all, 2, lines.length);
        // at the connect the serial is not known yet
        assertTrue(lines[0], lines[0].contains("page=deviceConnectState") && lines[0].contains("padi=`"));
        assertTrue(lines[1], lines[1].contains("page=deviceConnectStart") && lines[1].contains("padi=#42"));
    }

    /** The core's start is logged once. */
    @Test
    @Config(shadows = {ShadowServiceHost.class, ShadowLocalServerSocket.class, ShadowLocalSocket.class})
    public void coreStartIsLoggedOnce() throws Exception {
        DeviceBoot boot = new DeviceBoot();
        try {
            awaitUploaded("page=servicestart", 1);
        } finally {
            boot.stop();
        }
        // Splitting with limit -1 keeps trailing empty parts, so two parts mean exactly one
        // servicestart line.
        assertEquals(2, String.join("", host.uploads).split("page=servicestart", -1).length);
    }

    /** A host that answers other than 200 gives the uploader its status and no error. */
    @Test
    public void aRefusedUploadKeepsItsStatusWithoutAnError() {
        UploadResult result = WaAgent.getUploader().upload("http://applog.uc.cn:9081/other", new byte[] {1});
        assertEquals(404, result.statusCode);
        assertNull(result.error);
    }

    /** Uploads (the sync task's call, without its interval) until the host has seen the text the given times. */
    private void awaitUploaded(String text, int times) throws InterruptedException {
        // Occurrences are the split parts minus one, so text found twice gives three parts. Each
        // round calls the logger's upload and sleeps 20 ms, for at most 250 rounds. The loop
        // asserts nothing, so callers check the uploads afterwards.
        for (int i = 0; i < 250 && String.join("", host.uploads).split(text, -1).length - 1 < times; i++) {
            com.prirevo.stat.walog.WaLogger.upload(1);
            Thread.sleep(20);
        }
    }

    private static void awaitDevices(int count) throws InterruptedException {
        // Polls up to 250 rounds of 20 ms, then asserts the device count.
        for (int i = 0; i < 250 && InputDevices.getInstance().getDevices().length != count; i++) {
            Thread.sleep(20);
        }
        assertEquals(count, InputDevices.getInstance().getDevices().length);
    }
}
