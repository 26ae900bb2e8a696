/*
 * Runs a polling loop that asks subclasses each cycle for added, converted and removed devices and
 * reports the changes to InputDeviceManagerImpl. Added devices are started, passed to the manager
 * and kept in handledDevices; removed ones are reported, dropped and stopped, so a device is
 * connected at most once while handled. The loop continues until stop clears the running flag,
 * sleeping the scan interval (2000 ms, or 500 ms after setFastScan) between cycles. An exception
 * in a cycle is logged and the next cycle begins.
 */
package com.prirevo.gamepad.service.inputdevice.monitor;

import android.content.Context;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.inputdevice.device.BaseInputDevice;
import com.prirevo.gamepad.service.inputdevice.manager.InputDeviceManagerImpl;
import com.prirevo.gamepad.service.util.Logger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class InputDeviceMonitor implements Runnable {

    private long scanIntervalMs = 2000;
    private AtomicBoolean running = new AtomicBoolean(false);
    protected Context context;
    /**
     * Guarded by this object's monitor: run edits it inside synchronized blocks and
     * getHandledDevices is synchronized.
     */
    private List handledDevices = new LinkedList();

    private InputDeviceManagerImpl deviceManager;

    public InputDeviceMonitor(Context context, InputDeviceManagerImpl inputDeviceDeiverManager) {
        this.context = context;
        this.deviceManager = inputDeviceDeiverManager;
    }

    public final InputDeviceManagerImpl getDeviceManager() {
        return this.deviceManager;
    }

    @Override
    public void run() {
        // The flag is set to true here, so stop only ends a loop that has already started.
        this.running.set(true);
        while (this.running.get()) { 
            try {
                List addedDevices = collectAdded();
                if ((addedDevices != null) && (addedDevices.size() > 0)) {
                    for (Object d : addedDevices) {
                        BaseInputDevice device = (BaseInputDevice)d;
                        synchronized (this) {
                            // indexOf uses equals, so a device equal to one already handled is
                            // skipped; onStart runs before the manager learns of the device.
                            if ((device != null) && (this.handledDevices.indexOf(device) == -1)) {
                                device.onStart();
                                this.deviceManager.onDeviceConnected(device);
                                this.handledDevices.add(device);
                            }
                        }
                    }

                }

                List convertedDevices = collectConverted();                                                                                                                             
                if ((convertedDevices != null) && (convertedDevices.size() > 0)) {
                    for (Object d : convertedDevices) {
                        // Each converted entry only triggers InputDeviceManagerImpl.empty(), once per
                        // entry.
                        synchronized (this) {
                            InputDeviceManagerImpl.empty();
                        }
                    }
                }

                List removedDevices = collectRemoved();
                if ((removedDevices != null) && (removedDevices.size() > 0)){
                    for (Object d : removedDevices) {
                        BaseInputDevice device = (BaseInputDevice) d;
                        synchronized (this) {
                            // Removing a device that is not handled is a no-op, so duplicate
                            // removals are harmless. The manager is told before onStop runs.
                            if ((device != null) && (this.handledDevices.indexOf(device) != -1)) {
                                this.deviceManager.onDeviceDisconnected(device);
                                this.handledDevices.remove(device);
                                device.onStop();
                            }
                        }
                    }
                }

                long delay = getScanInterval();
                // A zero or negative interval makes the loop scan again without pausing.
                if (delay > 0) {
                	Thread.sleep(delay);
                }
            }
            catch (InterruptedException e)
            {
                // An interrupt is only logged; the loop keeps running until the flag is cleared.
                Logger.getInstance().logThrowable(e);
            }  catch (Exception e) {
                Logger.getInstance().logThrowable(e);
            }
        }
    
    }

    public void stop(){
        this.running.set(false);    
    }

    private synchronized long getScanInterval() {
        return this.scanIntervalMs;
    }

    public final synchronized void setFastScan() {
        this.scanIntervalMs = 500;
    }

    protected abstract List collectAdded();

    protected abstract List collectConverted();

    protected abstract List collectRemoved();

    protected final synchronized List getHandledDevices() {
        // A read-only view of the live list, so later adds and removals show through it.
        return Collections.unmodifiableList(this.handledDevices);
    }

    protected final Context getContext() {
        return this.context;
    }

    protected final boolean hasDevice(String physicalId) {
        // True when any handled device's physical id equals the given one.
        for (BaseInputDevice deviceW : (List<BaseInputDevice>) this.handledDevices) {
            
            String devicePhysicalId = deviceW.getPhysicalId();
            if (devicePhysicalId.equals(physicalId)) {
                return true;
            }
        }
        return false;
    }

    protected static boolean isDaemonConnected() {
        Object o = EventDispatcher.getInstance().invokeAction(ActionType.GET_DAEMON_IS_CONNECTED);
        boolean isConnected = false;
        // A null result, when no subscriber answers the action, counts as not connected.
        if (o != null) {
            isConnected = ((Boolean)o).booleanValue();
        }
        return isConnected;
    }

}
