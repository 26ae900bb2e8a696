/*
 * Monitors created in start push devices in through onDeviceConnected and onDeviceDisconnected.
 * These handlers update the device list and pass each change on to statistics events,
 * type-specific connect events and InputDeviceListener callbacks, plus a broadcast on connect. Bus
 * queries arrive through handleAction and scan the same list by device class, and serial and
 * firmware lookups use ADB or Bluetooth gamepads. The started flag gates both report handlers, and
 * start, stop and the DAEMON_CONNECT handler share the object lock. Key and axis input is relayed
 * to listeners without consulting the list.
 */
package com.prirevo.gamepad.service.inputdevice.manager;

import android.content.Context;
import android.content.Intent;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventMessage;
import com.prirevo.gamepad.service.event.EventSubscriber;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.inputdevice.InputDeviceConnectState;
import com.prirevo.gamepad.service.inputdevice.InputDeviceType;
import com.prirevo.gamepad.service.inputdevice.InputDevice2;
import com.prirevo.gamepad.service.inputdevice.device.AdbInputDevice;
import com.prirevo.gamepad.service.inputdevice.device.BaseInputDevice;
import com.prirevo.gamepad.service.inputdevice.device.BluetoothInputDevice;
import com.prirevo.gamepad.service.inputdevice.device.GamepadInputDevice;
import com.prirevo.gamepad.service.inputdevice.device.HIDInputDevice;
import com.prirevo.gamepad.service.inputdevice.exceptions.InputDeviceNotFoundException;
import com.prirevo.gamepad.service.inputdevice.monitor.BluetoothDeviceMonitor;
import com.prirevo.gamepad.service.inputdevice.monitor.BluetoothInputDeviceMonitor;
import com.prirevo.gamepad.service.inputdevice.monitor.InputDeviceMonitor;
import com.prirevo.gamepad.service.inputdevice.monitor.PrirevoADBInputDeviceMonitor;
import com.prirevo.gamepad.service.util.Logger;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks the devices reported by the monitors. It relays connect and disconnect to listeners, the
 * event bus and a broadcast, and answers device actions.
 */
public final class InputDeviceManagerImpl implements EventSubscriber, com.prirevo.gamepad.service.inputdevice.InputDeviceManager {

    /**
     * Actions this subscriber answers in handleAction.
     */
    private static final List actionTypes = new LinkedList() {
        {
            // An action listed here with no case in handleAction falls to the default there and
            // gets null.
            add(ActionType.GET_HAS_ADB_GAMEPAD);
            add(ActionType.GET_HAS_HID_GAMEPAD);
            add(ActionType.GET_HAS_RFCOMM_GAMEPAD);

            add(ActionType.GET_PRIREVO_GAMEPAD_SERIALNUMBER_ACTION);
            add(ActionType.GET_PRIREVO_GAMEPAD_FIRMEWARE_BUILD_INFO_ACTION);


            add(ActionType.GET_DEVICE_COUNT);
            add(ActionType.GET_HAS_PRIREVO_GAMEPAD);
        }
    };

    /**
     * DAEMON_CONNECT is the only event type that reaches onMessage.
     */
    private static final List eventTypes = new LinkedList() {
        {
            add(EventType.DAEMON_CONNECT);
        }
    };

    /**
     * Copy-on-write, so monitor threads can add and remove devices while queries iterate without
     * locking. Each iteration sees a snapshot.
     */
    private List devices = new CopyOnWriteArrayList();
    /**
     * start fills this with three monitors and stop empties it, both under the object lock.
     */
    private List monitors = new LinkedList();
    /**
     * Listeners are called by index in the order they were added.
     */
    private List listeners = new LinkedList();
    /**
     * Fetched once at construction, so every dispatch, register and unregister call goes to the
     * same dispatcher.
     */
    private EventDispatcher eventBus = EventDispatcher.getInstance();
    /**
     * While false, connect and disconnect reports are ignored, both before start() and after
     * stop().
     */
    private boolean started = false;

    /**
     * Passed to every monitor and used for the connect broadcast.
     */
    private Context context = null;

    public final void setContext(Context context) {
        this.context = context;
    }

    /**
     * setContext must be called first. Each monitor runs on its own thread. Calling this again
     * while started does nothing.
     */
    public final synchronized void start() {
        // Checked before any monitor exists, so a missing context leaves the manager stopped with
        // nothing created.
        if(context == null)
            throw new RuntimeException("context is not init!");
        if(!started) {

            // Monitors are created in this order: ADB, classic Bluetooth, then Bluetooth input,
            // each given this manager to report to.
            monitors.add(new PrirevoADBInputDeviceMonitor(context, this));
            monitors.add(new BluetoothDeviceMonitor(context, this));
            monitors.add(new BluetoothInputDeviceMonitor(context, this));

            startMonitors();
            started = true;
            // Registered last and unregistered in stop, so bus events and actions reach this
            // object only between start and stop.
            eventBus.register(this);
        }
    }

    /**
     * Stops and discards the monitors, and a later start() creates new ones. Devices already
     * listed stay in the list.
     */
    public final synchronized void stop() {
        if(started) {
            // Each monitor's stop runs on the calling thread. The threads from startMonitors are
            // not joined.
            Iterator iterator = monitors.iterator();
            while (iterator.hasNext()) {
                InputDeviceMonitor monitor = (InputDeviceMonitor) iterator.next();
                monitor.stop();
            }
            // Clearing the list lets the next start add a fresh set of three instead of appending
            // to the old one.
            monitors.clear();
            started = false;
            eventBus.unregister(this);
        }
    }

    /**
     * A device already in the list (by equals) is ignored. It is added before events and listeners
     * fire, so their handlers can already look it up.
     */
    public final void onDeviceConnected(BaseInputDevice device) {
        if(started) {
            // indexOf relies on the device's equals. Example: a monitor reporting the same device
            // twice adds it once and fires nothing the second time.
            if (devices.indexOf(device) != -1) {
                return;
            }
            // The connect time is set as the device's last activity before the device is listed.
            device.setLastActive(new Date());
            devices.add(device);
            Logger.getInstance().error("deviceConnected");
            // The statistics event goes first, carrying the device as payload. The type event
            // below carries none.
            eventBus.dispatchEvent(3, EventType.DEVICE_CONNECT_STATISTICS, device);

            // Classes are checked in the order ADB, HID, Bluetooth. A device of any other class
            // gets no type event but still reaches the listeners and the broadcast.
            if ((device instanceof AdbInputDevice)) {
                Logger.getInstance().error("ADB_GAMEPAD_CONNECT");
                eventBus.dispatchEvent(100, EventType.ADB_GAMEPAD_CONNECT, null);
            } else if ((device instanceof HIDInputDevice)) {
                Logger.getInstance().error("STANDARD_HID_GAMEPAD_CONNECT");
                //区分配置成功与未成功
                HIDInputDevice hidGameDevice = (HIDInputDevice) device;
                // An HID device that has finished configuration gets the OTG gamepad event instead
                // of the standard HID one.
                if (!hidGameDevice.isConfigDone()) {
                    eventBus.dispatchEvent(100, EventType.STANDARD_HID_GAMEPAD_CONNECT, null);
                } else {
                    eventBus.dispatchEvent(100, EventType.PRIREVO_OTG_GAMEPAD_CONNECT, null);
                }


            } else if ((device instanceof BluetoothInputDevice)) {
                Logger.getInstance().error("PADLINK_RFCOMM_GAMEPAD_CONNECT");
                eventBus.dispatchEvent(100, EventType.PRIREVO_RFCOMM_GAMEPAD_CONNECT, null);
            }

            Logger.getInstance().logFormatted("input device connect %s", device.toString());
            // A listener that throws stops this loop, and the broadcast below is not sent.
            for (int i = 0; i < listeners.size(); i++) {
                Logger.getInstance().logFormatted("onConnectEvent %s", device.getId());
                ((com.prirevo.gamepad.service.inputdevice.InputDeviceListener) listeners.get(i)).onConnectStateChanged(device.getId(), InputDeviceConnectState.CONNECT_STATE_CONNECT);
            }
            Intent intent = new Intent();
            intent.setAction("com.prirevo.gamepad.deviceconnect.broadcast");
            // Receivers get the device id in the "id" extra.
            intent.putExtra("id", device.getId());
            // Sent for every newly listed device, whatever its class.
            context.sendBroadcast(intent);
        }
    }

    public static void empty(){

    }
    /**
     * Unlisted devices are ignored. Listeners are told while the device is still listed, and it is
     * removed only afterwards.
     */
    public final void onDeviceDisconnected(BaseInputDevice device) {
        if(started) {
            // The index is looked up once and reused for the removal after the listeners have run.
            int deviceIndex = devices.indexOf(device);

            if (deviceIndex == -1) {
                return;
            }
            Logger.getInstance().error("deviceDisconnected");
            // The disconnect statistics event goes out before any listener hears of the
            // disconnect.
            reportDeviceStatistics(device);
            for (int i = 0; i < listeners.size(); i++) {
                Logger.getInstance().logFormatted("onDisConnectEvent %s", device.getId());
                ((com.prirevo.gamepad.service.inputdevice.InputDeviceListener) listeners.get(i)).onConnectStateChanged(device.getId(), InputDeviceConnectState.CONNECT_STATE_DISCONNECT);
            }

            // Removes by the index found earlier. A query iterating at this moment keeps its old
            // snapshot.
            devices.remove(deviceIndex);
            if ((device instanceof AdbInputDevice)) {
                Logger.getInstance().error("ADB_GAMEPAD_DISCONNECT");
                eventBus.dispatchEvent(100, EventType.ADB_GAMEPAD_DISCONNECT, null);
            } else if ((device instanceof HIDInputDevice)) {
                // The HID disconnect event goes out only when the daemon reports connected. A null
                // result counts as not connected, and the event is skipped with a log line.
                Object daemonConnected = EventDispatcher.getInstance().invokeAction(ActionType.GET_DAEMON_IS_CONNECTED);

                // When this is false the device has already been removed, yet no HID disconnect
                // event of either kind is sent.
                if (daemonConnected == null ? false : (Boolean) daemonConnected) {
                    HIDInputDevice hidGameDevice = (HIDInputDevice) device;
                    if (!hidGameDevice.isConfigDone()) {
                        eventBus.dispatchEvent(100, EventType.STANDARD_HID_GAMEPAD_DISCONNECT, null);
                    } else {
                        eventBus.dispatchEvent(100, EventType.PRIREVO_OTG_GAMEPAD_DISCONNECT, null);
                    }
                } else {
                    Logger.getInstance().error("daemon is dead!");
                }

            } else if ((device instanceof BluetoothInputDevice)) {
                Logger.getInstance().error("PADLINK_RFCOMM_GAMEPAD_DISCONNECT");
                eventBus.dispatchEvent(100, EventType.PRIREVO_RFCOMM_GAMEPAD_DISCONNECT, null);
            }
        }
    }

    /**
     * Forwarded to every listener without checking that the id is listed or that the manager is
     * started.
     */
    public final void dispatchButtonEvent(int id, int keyCode, int keyState) {
        for(int i = 0; i < listeners.size(); i++)
        {
            ((com.prirevo.gamepad.service.inputdevice.InputDeviceListener)listeners.get(i)).onKeyChanged(id, keyCode, keyState);
        }
    }

    /**
     * The same unchecked relay as for buttons, passing the float axis value on unchanged.
     */
    public final void dispatchAxisEvent(int id, int axis, float val) {
        for(int i = 0; i < listeners.size(); i++) {
            ((com.prirevo.gamepad.service.inputdevice.InputDeviceListener)listeners.get(i)).onAxisChanged(id, axis, val);
        }
    }

    @Override
    public final void onMessage(EventMessage msg) {
        // The payload is an Integer channel state handed to selectChannel on every Bluetooth
        // device. The lock is the one held by start() and stop().
        if(msg.getType() == EventType.DAEMON_CONNECT.getValue()) {
            synchronized(this) {
                // A payload of any type other than Integer throws ClassCastException here.
                Integer state = (Integer)msg.getPayload();

                Logger.getInstance().error("daeomn state change trigger , send channle to rfcomm ");
                // Iterates a snapshot, so a device that connects during this loop misses this
                // state until the next DAEMON_CONNECT.
                for(Object _obj : devices) {
                    InputDevice2 device = (InputDevice2) _obj;
                    if ((device instanceof BluetoothInputDevice)) {
                        ((BluetoothInputDevice) device).selectChannel(state);
                    }
                }

            }
        }
    }

    /**
     * One thread per monitor, and each monitor is its own Runnable.
     */
    private void startMonitors() {
        for (Object monitor : monitors) {
            (new Thread((InputDeviceMonitor)monitor)).start();
        }
    }

    /**
     * Unhandled actions return null. The boolean cases always return a non-null value.
     */
    @Override
    public final Object handleAction(ActionType actionType, Object... args) {
        Object result = null;
        // A switch on an enum, so a null actionType throws NullPointerException before any case
        // runs.
        switch (actionType) {
            case GET_HAS_ADB_GAMEPAD:
                // Starts as Boolean false and turns true at the first AdbInputDevice. Every device
                // scanned before that is logged.
                result = false;
                for (Object _obj : devices) {
                    BaseInputDevice dev = (BaseInputDevice) _obj;
                    Logger.getInstance().error(dev.toString());
                    if (dev instanceof AdbInputDevice) {
                        result = true;
                        break;
                    }
                }
                break;
            case GET_HAS_HID_GAMEPAD:
                result = hasHidGamepad();
                break;
            case GET_HAS_RFCOMM_GAMEPAD:
                // Matches by getType instead of by class, unlike the ADB case: only
                // PRIREVO_RFCOMM_GAMEPAD counts.
                result = false;
                for (Object _obj : devices) {
                    BaseInputDevice device = (BaseInputDevice) _obj;
                    Logger.getInstance().error("hasRfcommInputDevice -----> device type:" + device.getType());
                    if (device.getType() == InputDeviceType.PRIREVO_RFCOMM_GAMEPAD) {
                        result = true;
                        break;
                    }
                }
                break;
            case GET_PRIREVO_GAMEPAD_SERIALNUMBER_ACTION:
                result = getSerialNumber();
                break;
            case GET_PRIREVO_GAMEPAD_FIRMEWARE_BUILD_INFO_ACTION:
                result = getFirmwareBuildInfo();
                break;
            case GET_DEVICE_COUNT:
                result = getDeviceCount();
                break;
            case GET_HAS_PRIREVO_GAMEPAD:
                result = hasPrirevoGamepad();
                break;
            case GET_HAS_GAMEPAD_CONNECTED:
                // Counts devices of every class, so a lone HID pad gives true.
                result = devices.size() > 0;
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    /**
     * Uses the first ADB or Bluetooth device in list order. Both are cast to GamepadInputDevice.
     * With no such device the result is an empty string.
     */
    private String getFirmwareBuildInfo() {
        String fimware = "";

        for (Object _obj: devices) {
            BaseInputDevice device = (BaseInputDevice)_obj;
            if(device instanceof AdbInputDevice || device instanceof BluetoothInputDevice) {
                // The first match ends the loop even if its build info is empty, so a later device
                // is never asked.
                fimware = ((GamepadInputDevice) device).getFirmwareBuildInfo();
                break;
            }
        }
        return fimware;
    }




    /**
     * True for any ADB or Bluetooth device, or for an HID device whose configuration is done.
     */
    private Boolean hasPrirevoGamepad() {
        for (Object _obj : devices) {
            BaseInputDevice deviceBase = (BaseInputDevice) _obj;
            Logger.getInstance().error(deviceBase.toString());
            // Example: the list [unconfigured HID, Bluetooth] skips the first entry and returns
            // true at the second.
            if(deviceBase instanceof AdbInputDevice || deviceBase instanceof BluetoothInputDevice) {
               return true;
            }
            if(deviceBase instanceof HIDInputDevice) {
                HIDInputDevice inputDevice = (HIDInputDevice)deviceBase;
                if(inputDevice.isConfigDone()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Checks the class only and ignores configuration state, unlike hasPrirevoGamepad, so a
     * configured OTG pad also counts.
     */
    private Boolean hasHidGamepad() {
        for(Object obj: devices){
            if(obj instanceof HIDInputDevice){
                return true;
            }
        }
        return false;
    }

    /**
     * Same selection as getFirmwareBuildInfo, and an empty string when no device matches.
     */
    private String getSerialNumber() {
        String serial = "";

        for (Object _obj: devices) {
            BaseInputDevice device = (BaseInputDevice)_obj;
            if(device instanceof AdbInputDevice || device instanceof BluetoothInputDevice) {
                // As with firmware, the first ADB or Bluetooth device decides, even if its serial
                // number is empty.
                serial = ((GamepadInputDevice) device).getSerialNumber();
                break;
            }
        }
        return serial;
    }

    @Override
    public final List getActionTypes(){
        return actionTypes;
    }

    @Override
    public final List getEventTypes() {
        return eventTypes;
    }

    @Override
    public final InputDevice2[] getDevices(){

        // Returns a new array, so later connects and disconnects do not change it.
        InputDevice2[] _devices = new InputDevice2[devices.size()];
        devices.toArray(_devices);
        return _devices;
    }

    /**
     * Linear search by id, where the first match wins. A missing id throws instead of returning
     * null.
     */
    @Override
    public final InputDevice2 getDevice(int id) throws InputDeviceNotFoundException {
        // Matches on getId equality, not on the equals used by onDeviceConnected's duplicate
        // check.
        for(int i = 0; i < devices.size(); i++){
            InputDevice2 device = (InputDevice2)devices.get(i);
            if(device.getId() == id){
                return device;
            }
        }
        // The exception carries an empty message, so the missing id is not part of it.
        throw new InputDeviceNotFoundException("");
    }

    @Override
    public final int getKeyState(int id, int keyCode) throws InputDeviceNotFoundException {
        // The same id scan as getDevice, after which the first match is asked for that key's
        // state.
        for(int i = 0; i < devices.size(); i++) {
            InputDevice2 device = (InputDevice2)devices.get(i);
            if(device.getId() == id)
                return device.getKeyState(keyCode);
        }

        throw new InputDeviceNotFoundException("");
    }

    @Override
    public final float getAxisValue(int id, int axis) throws InputDeviceNotFoundException {
        // The same id scan again, returning the first match's value for the given axis.
        for(int i = 0; i < devices.size(); i++) {
            InputDevice2 device = (InputDevice2)devices.get(i);
            if(device.getId() == id)
                return device.getAxisValue(axis);
        }
        throw new InputDeviceNotFoundException("");
    }

    @Override
    public final void addListener(com.prirevo.gamepad.service.inputdevice.InputDeviceListener listener) {
        // A null listener is rejected. Adding the same listener twice means it is notified twice.
        if(listener == null)
            throw new RuntimeException("listener cannot be empty");
        else
            listeners.add(listener);
    }

    @Override
    public final void removeListener(com.prirevo.gamepad.service.inputdevice.InputDeviceListener listener) {
        // Removes only the first occurrence of the listener.
        if(listener == null)
            throw new RuntimeException("listener cannot be empty");
        else
            listeners.remove(listener);
    }

    /**
     * Logs each device, then returns the count of every device class together.
     */
    private int getDeviceCount(){
        for (int i = 0; i < devices.size();i++){
            Logger.getInstance().error(((BaseInputDevice) devices.get(i)).toString());
        }
        return devices.size();
    }

    private void reportDeviceStatistics(BaseInputDevice device) {
        // The device itself is the payload.
        eventBus.dispatchEvent(3, EventType.DEVICE_DISCONNECT_STATISTICS, device);
    }
}
