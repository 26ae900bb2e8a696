/*
 * Tests InputDeviceManagerImpl with a Bluetooth pad reached over an RFCOMM serial socket, with no
 * daemon. setUp resets the dispatcher and registers a subscriber for the serial connect and
 * disconnect events. It enables the adapters and gives the monitor's adapter a profile proxy that
 * lists the pad as connected. connectPad starts the manager and waits until both the listener and
 * the subscriber report the pad. The tests then read the commands the core writes to the socket
 * and feed bytes into its input. Every callback lands in the shared seen list, which await polls.
 */
package com.prirevo.gamepad.service.inputdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.hardware.input.InputManager;
import android.view.InputDevice;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventMessage;
import com.prirevo.gamepad.service.event.EventSubscriber;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.inputdevice.manager.InputDeviceManagerImpl;
import com.prirevo.gamepad.service.inputdevice.monitor.BluetoothDeviceMonitor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** A Prirevo pad over Bluetooth serial, without the daemon. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothPadTest.ShadowRfcommDevice.class)
public class BluetoothPadTest {
    /** The pad's serial link: Robolectric shadows only the secure form of the RFCOMM socket. */
    @Implements(BluetoothDevice.class)
    public static class ShadowRfcommDevice extends ShadowBluetoothDevice {
        /**
         * Static, so the test can reach the sockets the code under test opened. It outlives a
         * test, hence the clear in setUp.
         */
        static final List<BluetoothSocket> sockets = new CopyOnWriteArrayList<>();

        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) {
            // Shadow.newInstanceOf gives a socket whose streams Robolectric backs, letting the
            // test feed input and read output.
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            sockets.add(socket);
            return socket;
        }
    }

    /**
     * Receives listener and event strings from other threads while await reads it from the test
     * thread.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    /**
     * Copied on every getConnectedDevices call, so clearing it changes what the proxy reports from
     * then on.
     */
    private final List<BluetoothDevice> hidDevices = new CopyOnWriteArrayList<>();
    private InputDeviceManagerImpl manager;
    private final InputDeviceListener listener = new InputDeviceListener() {
        public void onAxisChanged(int id, int axis, float val) {
        }
        public void onKeyChanged(int id, int keycode, int val) {
            seen.add("key " + id + " " + keycode + " " + val);
        }
        public void onConnectStateChanged(int id, InputDeviceConnectState state) {
            seen.add(state + " " + id);
        }
    };

    @Before
    public void setUp() {
        ShadowRfcommDevice.sockets.clear();
        EventDispatcher.getInstance().reset();
        EventDispatcher.getInstance().activate();
        EventDispatcher.getInstance().register(new EventSubscriber() {
            public void onMessage(EventMessage m) {
                seen.add("event " + m.getSource() + " " + m.getType());
            }
            public Object handleAction(ActionType type, Object... args) {
                return null;
            }
            public List getActionTypes() {
                return null;
            }
            public List getEventTypes() {
                return Arrays.asList(EventType.PRIREVO_RFCOMM_GAMEPAD_CONNECT, EventType.PRIREVO_RFCOMM_GAMEPAD_DISCONNECT);
            }
        });
        // the adapter the monitor holds (taken when its class loads) and today's default one
        BluetoothAdapter adapter = ReflectionHelpers.getStaticField(BluetoothDeviceMonitor.class, "adapter");
        // Both adapters are enabled, because the one the monitor kept may not be today's default.
        shadowOf(adapter).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Profile 4 gets a dynamic proxy. getConnectedDevices returns a copy of hidDevices,
        // boolean methods return false, and every other method returns null.
        shadowOf(adapter).setProfileProxy(4, (BluetoothProfile) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {BluetoothProfile.class},
                (proxy, method, args) -> method.getName().equals("getConnectedDevices") ? new ArrayList<>(hidDevices)
                        : method.getReturnType() == boolean.class ? false : null));
        BluetoothDevice pad = adapter.getRemoteDevice("00:11:22:33:44:66");
        // The second test names its system gamepad PrireVo One to match this pad.
        shadowOf(pad).setName("PrireVo One");
        hidDevices.add(pad);
        // The cast is needed for setContext and for starting and stopping the manager directly.
        manager = (InputDeviceManagerImpl) InputDevices.getInstance();
        manager.setContext(RuntimeEnvironment.getApplication());
    }

    /** Starts the monitors, which find the pad, open its serial link and report it connected. */
    private InputStream connectPad() throws Exception {
        manager.start();
        manager.addListener(listener);
        // Both the listener's connect report and the dispatcher event from source 100 must arrive
        // before the socket's output is read.
        await("CONNECT_STATE_CONNECT 16");
        await("event 100 " + EventType.PRIREVO_RFCOMM_GAMEPAD_CONNECT.getValue());
        // The first socket created belongs to the pad, and its output sink holds the commands the
        // core writes to it.
        return shadowOf(ShadowRfcommDevice.sockets.get(0)).getOutputStreamSink();
    }

    @After
    public void tearDown() {
        manager.removeListener(listener);
        manager.stop();
    }

    private void await(String what) throws InterruptedException {
        for (int i = 0; i < 300 && !seen.contains(what); i++) {
            Thread.sleep(20);
        }
        assertTrue(what + " in " + seen, seen.contains(what));
    }

    private static String readLine(InputStream in) throws Exception {
        StringBuilder line = new StringBuilder();
        // Reads one byte at a time up to a newline and then trims, which drops a trailing CR. Each
        // read blocks until the core writes.
        for (int c = in.read(); c != '\n'; c = in.read()) {
            line.append((char) c);
        }
        return line.toString().trim();
    }

    @Test
    public void padOverSerialGetsItsChannelSendsKeysAndIsLost() throws Exception {
        InputStream toPad = connectPad();
        BluetoothSocket socket = ShadowRfcommDevice.sockets.get(0);
        // With no system gamepad of the same name, the pad is put on the rfcomm channel when it
        // connects.
        assertEquals("set channel rfcomm", readLine(toPad));
        assertEquals(Boolean.TRUE, EventDispatcher.getInstance().invokeAction(ActionType.GET_HAS_RFCOMM_GAMEPAD));

        // Showing the quick switch makes the core send the channel command again.
        EventDispatcher.getInstance().dispatchEvent(6, EventType.SHOW_QUICKSWITCH, null);
        assertEquals("set channel rfcomm", readLine(toPad));

        // The four bytes fed as pad input must reach the listener as the key change for key 16 96
        // 0.
        shadowOf(socket).getInputStreamFeeder().write(new byte[] {0x00, 0x00, 0x01, 0x00});
        await("key 16 96 0");

        // The pad leaves the HID list and its input stream closes before the disconnect reports
        // are awaited.
        hidDevices.clear();
        shadowOf(socket).getInputStreamFeeder().close();
        await("CONNECT_STATE_DISCONNECT 16");
        await("event 100 " + EventType.PRIREVO_RFCOMM_GAMEPAD_DISCONNECT.getValue());
    }

    @Test
    public void padThatIsAlsoASystemGamepadFollowsTheModeSelected() throws Exception {
        // An input device with the pad's name and gamepad and joystick sources makes the core
        // choose the bthid channel on connect.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputManager.class)).addInputDevice(
                new InputDevice.Builder().setId(7).setName("PrireVo One")
                        .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK).build());
        InputStream toPad = connectPad();
        assertEquals("set channel bthid", readLine(toPad));

        // MOGA mode sends the rfcomm channel and then closes bthid. Native mode sends the bthid
        // channel and then opens bthid. Lines are read in the order written.
        EventDispatcher.getInstance().dispatchEvent(4, EventType.MOGA_MODE_SELECT, null);
        assertEquals("set channel rfcomm", readLine(toPad));
        assertEquals("set bthid close", readLine(toPad));
        EventDispatcher.getInstance().dispatchEvent(4, EventType.NATIVE_MODE_SELECT, null);
        assertEquals("set channel bthid", readLine(toPad));
        assertEquals("set bthid open", readLine(toPad));

        // The pad is disconnected, and the listener's report awaited, before tearDown stops the
        // manager.
        hidDevices.clear();
        shadowOf(ShadowRfcommDevice.sockets.get(0)).getInputStreamFeeder().close();
        await("CONNECT_STATE_DISCONNECT 16");
    }
}
