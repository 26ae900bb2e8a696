package com.prirevo.gamepad.service.inputdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.prirevo.gamepad.service.DeviceBoot;
import com.prirevo.gamepad.service.daemon.DaemonMonitor;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventMessage;
import com.prirevo.gamepad.service.event.EventSubscriber;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.inputdevice.manager.InputDeviceManagerImpl;
import com.prirevo.gamepad.service.inputdevice.device.BaseInputDevice;
import com.prirevo.gamepad.service.inputdevice.monitor.BluetoothInputDeviceMonitor;
import com.prirevo.gamepad.service.inputdevice.monitor.InputDeviceMonitor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.daemon.StandInDaemon;

/** Pads found through the daemon, decoded and handed to the listeners. */
@RunWith(RobolectricTestRunner.class)
public class InputDevicesTest {
    /**
     * A copy-on-write list, so appends made elsewhere cannot break the test thread's contains and
     * toString reads.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    /**
     * Read on each getConnectedDevices call through the profile proxy, which hands back a copy of
     * the current contents.
     */
    private final List<BluetoothDevice> hidDevices = new CopyOnWriteArrayList<>();
    private StandInDaemon daemon;
    private DaemonMonitor monitor;
    private InputDeviceManagerImpl manager;
    private final InputDeviceListener listener = new InputDeviceListener() {
        // Lines take the forms "axis <id> <axis> <value>", "key <id> <keycode> <value>" and
        // "<state> <id>", which are the strings the tests wait for.
        public void onAxisChanged(int id, int axis, float val) {
            seen.add("axis " + id + " " + axis + " " + val);
        }
        public void onKeyChanged(int id, int keycode, int val) {
            seen.add("key " + id + " " + keycode + " " + val);
        }
        public void onConnectStateChanged(int id, InputDeviceConnectState state) {
            seen.add(state + " " + id);
        }
    };

    @Before
    public void setUp() throws Exception {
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
                // Only these event types reach the subscriber, and each one is recorded as "event
                // <source> <type value>".
                return Arrays.asList(EventType.ADB_GAMEPAD_CONNECT, EventType.ADB_GAMEPAD_DISCONNECT,
                        EventType.STANDARD_HID_GAMEPAD_CONNECT, EventType.KEY_EVENT);
            }
        });
        // the Bluetooth adapter the monitors hold (taken when their class loads), with a HID-host
        // profile whose connected devices the test sets
        BluetoothAdapter adapter = ReflectionHelpers.getStaticField(BluetoothInputDeviceMonitor.class, "bluetoothAdapter");
        shadowOf(adapter).setEnabled(true);
        // For profile 4, getConnectedDevices answers from hidDevices, methods that return boolean
        // answer false, and every other method answers null.
        shadowOf(adapter).setProfileProxy(4, (BluetoothProfile) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {BluetoothProfile.class},
                (proxy, method, args) -> method.getName().equals("getConnectedDevices") ? new ArrayList<>(hidDevices)
                        : method.getReturnType() == boolean.class ? false : null));
        daemon = StandInDaemon.start();
        monitor = new DaemonMonitor(RuntimeEnvironment.getApplication());
        monitor.start();
        manager = (InputDeviceManagerImpl) InputDevices.getInstance();
        manager.setContext(RuntimeEnvironment.getApplication());
        manager.start();
        manager.addListener(listener);
        // Waits up to five seconds for the daemon monitor to connect, so each test can send
        // messages right away.
        assertTrue(daemon.awaitClient(5000));
    }

    @After
    public void tearDown() throws Exception {
        manager.removeListener(listener);
        manager.stop();
        monitor.stop();
        daemon.stop();
    }

    private void await(String what) throws InterruptedException {
        // Polls up to 300 times at 20 ms, about six seconds, then fails with the expected line and
        // every line seen so far.
        for (int i = 0; i < 300 && !seen.contains(what); i++) {
            Thread.sleep(20);
        }
        assertTrue(what + " in " + seen, seen.contains(what));
    }

    @Test
    public void adbPadConnectsSendsKeysAndAxesAndDisconnects() throws Exception {
        // Type 0x04 with 0 as its third value connects ADB pad 0, as CONNECT_STATE_CONNECT 0
        // shows; the same message with 1 there disconnects it.
        daemon.send(0x04, 0, 0, 0);
        await("CONNECT_STATE_CONNECT 0");
        await("event 100 " + EventType.ADB_GAMEPAD_CONNECT.getValue());
        assertEquals(Boolean.TRUE, EventDispatcher.getInstance().invokeAction(ActionType.GET_HAS_ADB_GAMEPAD));
        daemon.send(0x02, 2, 1, 2);   // firmware 2.1
        daemon.send(0x02, 3, 10, 0);  // firmware build: day 10 after 20140808
        // The reply joins the version 2.1 from the first message and the build number from the day
        // offset in the second, separated by a full-width comma.
        DeviceBoot.await("firmware", () -> "2.1，build_20140818".equals(EventDispatcher.getInstance()
                .invokeAction(ActionType.GET_PRIREVO_GAMEPAD_FIRMEWARE_BUILD_INFO_ACTION)));

        // A set low bit in bank 0 reports key 96 with value 0, and getKeyState returns that same
        // 0. Clearing the bit reports value 1.
        daemon.send(0x00, 0, 0x01, 0x00);
        await("key 0 96 0");
        await("event 101 " + EventType.KEY_EVENT.getValue());
        assertEquals(0, InputDevices.getInstance().getKeyState(0, 96));
        daemon.send(0x00, 0, 0x00, 0x00);
        await("key 0 96 1");
        // Type 0x01 on index 0 with 0xff, 0x80 reports axis 0 at 1.0, which getAxisValue also
        // returns.
        daemon.send(0x01, 0, 0xff, 0x80);
        await("axis 0 0 1.0");
        assertEquals(1.0f, InputDevices.getInstance().getAxisValue(0, 0), 0f);

        daemon.send(0x04, 0, 1, 0);
        await("CONNECT_STATE_DISCONNECT 0");
        await("event 100 " + EventType.ADB_GAMEPAD_DISCONNECT.getValue());
        assertEquals(0, InputDevices.getInstance().getDevices().length);
    }

    @Test
    public void bluetoothHidPadIsProbedThroughTheDaemonAndDecoded() throws Exception {
        // The name, together with being listed in hidDevices, makes the device show up as
        // connected on the monitor's next query.
        BluetoothDevice pad = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(pad).setName("Wireless Controller");
        hidDevices.add(pad);
        // The daemon receives a probe line before the pad is reported, and the HID pad takes id 1.
        assertTrue(daemon.awaitLine("probe", 5000));
        await("CONNECT_STATE_CONNECT 1");
        await("event 100 " + EventType.STANDARD_HID_GAMEPAD_CONNECT.getValue());

        // HID reports arrive as type 0x15 and decode to the same keycode and axis as the ADB pad,
        // key 96 and axis 0.
        daemon.send(0x15, 4, 1, 0);
        await("key 1 96 0");
        daemon.send(0x15, 25, 255, 0);
        await("axis 1 0 1.0");

        // Stopping the daemon alone disconnects the HID pad, since its input was read through the
        // daemon.
        daemon.stop();
        await("CONNECT_STATE_DISCONNECT 1");
        assertEquals(0, InputDevices.getInstance().getDevices().length);
    }

    @Test
    public void dpadBitsBecomeHatAxesAndTheSecondBankHoldsTheTriggerKeys() throws Exception {
        daemon.send(0x04, 0, 0, 0);
        await("CONNECT_STATE_CONNECT 0");
        // Dpad bits in bank 0 come out as hat axis 16 at -1.0.
        daemon.send(0x00, 0, 0x00, 0x02); // bank 0 bit 9: dpad up
        await("axis 0 16 -1.0");
        // The second value selects the bank; in bank 1, bits 8 and 9 give keycodes 104 and 105.
        daemon.send(0x00, 1, 0x00, 0x03); // bank 1 bits 8 and 9: L2 and R2
        await("key 0 104 0");
        await("key 0 105 0");
        // 0x7f is 127, so 127 / 127 gives 1.0 on axis 17.
        daemon.send(0x01, 2, 0x7f, 0xff); // triggers, raw / 127
        await("axis 0 17 1.0");
        // Dpad up must not also be reported as keycode 19.
        assertTrue(seen.toString(), !seen.contains("key 0 19 0"));

        daemon.send(0x04, 0, 1, 0);
        await("CONNECT_STATE_DISCONNECT 0");
    }

    /** Stopped, as at the core's destroy, the monitors and their devices leave the dispatcher, and a start again makes new ones. */
    @Test
    public void aStopLeavesNoMonitorSubscribedAndAStartAgainWorks() throws Exception {
        manager.stop();
        // Walks every subscriber list in the dispatcher's private map of event type to
        // subscribers. A monitor or device left under any type fails the test, and its toString
        // appears in the message.
        Map<?, ?> subscribers = ReflectionHelpers.getField(EventDispatcher.getInstance(), "listenersByEvent");
        for (Object list : subscribers.values()) {
            for (Object subscriber : (List<?>) list) {
                assertFalse(subscriber.toString(), subscriber instanceof InputDeviceMonitor || subscriber instanceof BaseInputDevice);
            }
        }
        // The restart must build fresh monitors that connect the pad again.
        manager.start();
        daemon.send(0x04, 0, 0, 0);
        await("CONNECT_STATE_CONNECT 0");
    }
}
