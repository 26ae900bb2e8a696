/*
 * Each wrapper catches any exception, logs it and returns a fallback: null for devices, axes and
 * ids, 1 for a button state, 0 for an axis value. StartServiceConnection sets and clears the
 * binder, so addListener must follow setBinder to take effect.
 */
package com.prirevo.gamepad.service;

import android.os.IBinder;

import com.prirevo.gamepad.service.util.Logger;

/**
 * Client side of the core service binder; calls fail softly while no binder is set.
 */

public final class GamepadServiceClient {
    static GamepadServiceClient instance;
    private ICoreService remote;

    /**
     * Created lazily; synchronized so concurrent first calls share one instance.
     */
    public static synchronized GamepadServiceClient getInstance() {
        if (instance == null) {
            instance = new GamepadServiceClient();
        }
        return instance;
    }

    public final Device getDevice(int id) {
        Device device = null;
        try {
            // With no binder the call throws NullPointerException, which is caught so null is
            // returned.
            device = this.remote.getDevice(id);
        } catch (Exception localException) {
            Logger.getInstance().logThrowable(localException);
        }
        return device;
    }

    public final int getButtonState(int id, int buttonCode) {
        int paramInt = 1;
        try {
            int intValue = this.remote.getIntValue(id, buttonCode);
            paramInt = intValue;
        } catch (Exception localException) {
            Logger.getInstance().logThrowable(localException);
        }
        return paramInt;
    }

    /**
     * Null when the call fails, including when no binder is set, so callers must check it.
     */
    public final float[] getAxes(int id) {
        float[] axisValues = null;
        try {
            axisValues = this.remote.getAxisValues(id);
        } catch (Exception e) {
            Logger.getInstance().logThrowable(e);
        }
        return axisValues;
    }

    public final float getAxisValue(int id, int axisCode) {
        float floatValue = 0.0F;
        if (this.remote != null) {
            try {
                floatValue = this.remote.getFloatValue(id, axisCode);
            } catch (Exception localException) {
                Logger.getInstance().logThrowable(localException);
            }
        }
        return floatValue;
    }

    /**
     * A null binder clears the proxy, after which addListener, removeListener, getDeviceIds and
     * getAxisValue do nothing and return their fallbacks.
     */
    public final void setBinder(IBinder b) {
        if (b == null) {
            this.remote = null;
        } else {
            this.remote = CoreServiceStub.asInterface(b);
        }
    }

    public final void addListener(CoreServiceListener paramCoreListener) {
        if (this.remote != null) {
            try {
                // Registers the listener with the service's ListenerRegistry through the binder,
                // so broadcasts reach it from then on.
                this.remote.registerListener(paramCoreListener);
            } catch (Exception localException) {
                Logger.getInstance().logThrowable(localException);
            }
        }
    }

    public final void removeListener(CoreServiceListener paramCoreListener) {
        if (this.remote != null) {
            try {
                this.remote.unregisterListener(paramCoreListener);
            } catch (Exception localException) {
                Logger.getInstance().logThrowable(localException);
            }
        }
    }

    public final int[] getDeviceIds() {
        // Stays null when no binder is set, the call fails, or the service has no device array.
        int[] deviceIds = null;
        if (this.remote != null) {
            try {
                deviceIds = this.remote.getDeviceIds();
            } catch (Exception localException) {
                Logger.getInstance().logThrowable(localException);
            }
        }
        return deviceIds;
    }

    private GamepadServiceClient() {
    }
}
