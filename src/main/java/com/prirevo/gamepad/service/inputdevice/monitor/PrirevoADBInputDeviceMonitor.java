/*
 * Tracks one gamepad connected over ADB, whose arrival and loss the daemon reports through
 * dispatcher messages. onMessage puts the single AdbInputDevice into addedQueue or removedQueue,
 * and the base loop's collectAdded and collectRemoved drain them on each scan. The same device
 * object, created in the constructor, is reused for every reconnect, and nothing is ever reported
 * as converted.
 */
package com.prirevo.gamepad.service.inputdevice.monitor;

import android.content.Context;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventMessage;
import com.prirevo.gamepad.service.event.EventSubscriber;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.event.GamepadPacket;
import com.prirevo.gamepad.service.inputdevice.InputDeviceType;
import com.prirevo.gamepad.service.inputdevice.device.AdbInputDevice;
import com.prirevo.gamepad.service.inputdevice.device.BaseInputDevice;
import com.prirevo.gamepad.service.inputdevice.manager.InputDeviceManagerImpl;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class PrirevoADBInputDeviceMonitor extends InputDeviceMonitor  implements EventSubscriber {
    private static final EventDispatcher manager = EventDispatcher.getInstance();
    
    private Queue addedQueue = new ConcurrentLinkedQueue();

    private Queue removedQueue = new ConcurrentLinkedQueue();
    
    private AdbInputDevice adbDevice;

    /**
     * Per instance, unlike the static list in BluetoothInputDeviceMonitor; returned by
     * getEventTypes.
     */
    private final List eventTypes = new LinkedList() {
        {
            add(EventType.GAMEPAD_CONNECT);
            add(EventType.DAEMON_CONNECT);
        }
    };

    public PrirevoADBInputDeviceMonitor(Context context, InputDeviceManagerImpl inputDeviceDeiverManager) {
        super(context, inputDeviceDeiverManager);
        setFastScan();
        manager.register(this);
        // This one device is the only object ever queued, so run's handledDevices check keeps
        // repeated connect packets from connecting it twice.
        adbDevice = new AdbInputDevice(getContext(), "PRIREVO_ADB_GAMEPAD", InputDeviceType.PRIREVO_ADB_GAMEPAD, this);
        adbDevice.setName("Prirevo One ADB");
    }

    @Override
    protected final List collectAdded() {
        // Stays null when the queue is empty, which run treats as nothing added.
        List addedDevices = null;
        for (BaseInputDevice device = (BaseInputDevice) addedQueue.poll(); device != null; device = (BaseInputDevice) addedQueue.poll()) {
            addedDevices = new LinkedList();
            addedDevices.add(device);
        }
        return addedDevices;
    }

    @Override
    protected final List collectConverted() {
        return null;
    }

    @Override
    protected final List collectRemoved() {
        // At most one removal is taken per cycle; extra queued entries wait for later scans.
        BaseInputDevice device = (BaseInputDevice) removedQueue.poll();
        List removedDevices = null;
        if (device != null) {
            removedDevices = new LinkedList();
            removedDevices.add(device);
        }
        return removedDevices;
    }

    @Override
    public final void onMessage(EventMessage message)
    {
        if ((message.getType() == EventType.GAMEPAD_CONNECT.getValue()) && 
                (message.getSource() == 0)) {
            GamepadPacket eventPacket = (GamepadPacket)message.getPayload();
            if (eventPacket != null) {
                // Key 0 marks the ADB device: value 0 sets its id from the packet and queues it as
                // added, value 1 queues it as removed. For example id 2, key 0, value 0 gives the
                // device id 2, and run connects it next scan unless it is already handled.
                if ((eventPacket.getType() == EventType.GAMEPAD_CONNECT.getValue()) && (eventPacket.getKey() == 0) && (eventPacket.getValue() == 0))
                {
                    adbDevice.setName("Prirevo One ADB");
                    adbDevice.setId(eventPacket.getId());
                    addedQueue.add(adbDevice);
                }                
                else if ((eventPacket.getType() == EventType.GAMEPAD_CONNECT.getValue()) && (eventPacket.getKey() == 0) && (eventPacket.getValue() == 1))
                {
                    removedQueue.add(adbDevice);
                }
                
            }
        
        }
        else if ((message.getSource() == 0) && (message.getType() == EventType.DAEMON_CONNECT.getValue())) {
            // The payload is cast to Integer, and 0 means the daemon disconnected; the removal is
            // ignored by run if the device was never handled.
            int connected = ((Integer)message.getPayload()).intValue();
            if (connected == 0){
                removedQueue.add(adbDevice);
            }
        }
    }
    
    @Override
    public final List getActionTypes() {
        // No actions are handled, so handleAction always returns null.
        return null;
    }

    @Override
    public final List getEventTypes() {
        return this.eventTypes;
    }

    @Override
    public final Object handleAction(ActionType type, Object... params) {
        return null;
    }

    /**
     * The ADB device is released after the loop flag is cleared, and the monitor leaves the
     * dispatcher.
     */
    @Override
    public final void stop() {
        super.stop();
        manager.unregister(this);
        adbDevice.release();
    }

}
