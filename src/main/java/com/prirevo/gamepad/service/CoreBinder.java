/*
 * Implements the core service's binder interface on top of CoreService: queries go to the shared
 * InputDeviceManager, and listener registration goes to the service's ListenerRegistry, whose list
 * the broadcast runnables read. Device lookups fail softly, with not-found cases logged and turned
 * into zeros, a disconnected Device or a null id array instead of exceptions.
 */
package com.prirevo.gamepad.service;

import com.prirevo.gamepad.service.inputdevice.InputDevice2;
import com.prirevo.gamepad.service.inputdevice.exceptions.InputDeviceNotFoundException;
import com.prirevo.gamepad.service.util.Logger;

final class CoreBinder extends CoreServiceStub {
    final CoreService service;

    CoreBinder(CoreService coreService) {
        this.service = coreService;
    }

    @Override
    public final float[] getAxisValues(int id) {
        // MotionEvent axes: X, Y, Z, RZ, HAT_X, HAT_Y, LTRIGGER, RTRIGGER
        int[] axes = {0, 1, 11, 14, 15, 16, 17, 18};
        // Output slot i holds axes[i], so callers such as GamepadDeviceBridge.injectAxes read X at
        // 0 and the right trigger at 7.
        float[] arrayOfFloat = new float[axes.length];
        for (int i = 0; i < axes.length; i++) {
            try {
                arrayOfFloat[i] = this.service.inputDevices.getAxisValue(id, axes[i]);
            } catch (InputDeviceNotFoundException localInputDeviceNotFoundException) {
                Logger.getInstance().logThrowable(localInputDeviceNotFoundException);
                // Each axis fails on its own; a missing device yields eight zeros rather than an
                // error.
                arrayOfFloat[i] = 0.0F;
            }
        }
        return arrayOfFloat;
    }

    @Override
    public final Device getDevice(int id) {
        Logger.getInstance().error("get device by id " + id);
        // Starts with an empty name and, from Device's defaults, disconnected with id and type 0;
        // only a found device gets real fields.
        Device localDevice = new Device("");
        try {
            InputDevice2 localInputDevice = this.service.inputDevices.getDevice(id);
            if (localInputDevice != null) {
                localDevice.setConnected(true);
                localDevice.setId(localInputDevice.getId());
                localDevice.setType(localInputDevice.getType().getValue());
                localDevice.setName(localInputDevice.getName());
            } else {
                localDevice.setConnected(false);
            }
        } catch (InputDeviceNotFoundException localInputDeviceNotFoundException) {
            Logger.getInstance().logThrowable(localInputDeviceNotFoundException);
            localDevice.setConnected(false);
        } catch (Exception localException) {
            // Any other exception returns the Device as filled so far, which may already be marked
            // connected.
            Logger.getInstance().logThrowable(localException);
        }
        return localDevice;
    }

    @Override
    public final void registerListener(CoreServiceListener paramCoreListener) {
        ListenerRegistry localListenerRegistry = this.service.broadcasts;
        // Same lock the broadcast runnables hold, so the list is not changed mid-broadcast.
        synchronized (localListenerRegistry.listeners) {
            localListenerRegistry.listeners.register(paramCoreListener);
        }
    }

    @Override
    public final void unregisterListener(CoreServiceListener paramCoreListener) {
        ListenerRegistry localListenerRegistry = this.service.broadcasts;
        synchronized (localListenerRegistry.listeners) {
            localListenerRegistry.listeners.unregister(paramCoreListener);
        }
    }

    @Override
    public final int getIntValue(int paramInt1, int paramInt2) {
        // Stays 0 when the device is not found.
        int i = 0;
        try {
            i = this.service.inputDevices.getKeyState(paramInt1, paramInt2);
        } catch (InputDeviceNotFoundException localInputDeviceNotFoundException) {
            localInputDeviceNotFoundException.printStackTrace();
        }
        return i;
    }

    @Override
    public final float getFloatValue(int paramInt1, int paramInt2) {
        float f = 0.0F;
        try {
            f = this.service.inputDevices.getAxisValue(paramInt1, paramInt2);
        } catch (InputDeviceNotFoundException localInputDeviceNotFoundException) {
            localInputDeviceNotFoundException.printStackTrace();
        }
        return f;
    }

    @Override
    public final int[] getDeviceIds() {
        // Null, not an empty array, when the manager reports no device array.
        int[] ids = null;
        InputDevice2[] devices = this.service.inputDevices.getDevices();
        if (devices != null) {
            int index = 0;
            ids = new int[devices.length];
            while (index < devices.length) {
                InputDevice2 inputDevice = devices[index];
                ids[index] = inputDevice.getId();
                index = index + 1;
            }
        }
        return ids;
    }
}
