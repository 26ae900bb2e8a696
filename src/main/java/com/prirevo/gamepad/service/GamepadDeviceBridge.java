/*
 * Connects the core service's device data to the SDK GamepadManager: connect and disconnect events
 * add or remove gamepads keyed by the device id as a string, button and axis events are injected
 * with the current uptime, and syncConnectedDevices registers every connected device at bind time.
 * Device details and axis values are fetched through GamepadServiceClient, so they are null while
 * no binder is set and the calls then do nothing. init must run before onConnected, which needs
 * the stored context.
 */
package com.prirevo.gamepad.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.prirevo.gamepad.sdk.constant.GamepadDeviceType;
import com.prirevo.gamepad.sdk.service.ClientStateListener;
import com.prirevo.gamepad.sdk.service.GamepadManager;
import com.prirevo.gamepad.service.inputdevice.InputDeviceConnectState;
import com.prirevo.gamepad.service.inputdevice.InputDeviceType;
import com.prirevo.gamepad.service.util.Logger;

public final class GamepadDeviceBridge implements ClientStateListener {
    private static GamepadDeviceBridge instance;
    private Context context;

    static {
        // Created eagerly in the static block, so getInstance never returns null.
        instance = new GamepadDeviceBridge();
    }

    public final void init(Context paramContext) {
        GamepadManager.getInstance().init();
        GamepadManager.getInstance().setClientStateListener(this);
        this.context = paramContext;
    }

    public static GamepadDeviceBridge getInstance() {
        return instance;
    }

    /**
     * Static, so calling it through getInstance() touches no instance state; the client listener
     * is cleared before the manager exits.
     */
    public static void destroy() {
        GamepadManager.getInstance().setClientStateListener(null);
        GamepadManager.getInstance().exit();
    }

    /**
     * On connect, only non-HID types are added and standard and Prirevo HID pads are skipped; on
     * disconnect the id is removed whatever its type.
     */
    public static void onDeviceStateChanged(int paramInt, InputDeviceConnectState connectState) {
        if (connectState == InputDeviceConnectState.CONNECT_STATE_CONNECT) {
            // Device details come from the core service at event time; a null result, from no
            // binder or a failed call, adds nothing.
            Device device = GamepadServiceClient.getInstance().getDevice(paramInt);
            if ((device != null) && (device.isConnected())) {
                InputDeviceType type = InputDeviceType.fromValue(device.getType());
                if ((type != InputDeviceType.STANDARD_HID_GAMEPAD) && (type != InputDeviceType.PRIREVO_HID_GAMEPAD)) {
                    GamepadManager.getInstance().addGamepad(String.valueOf(paramInt), device.getName(), toGamepadDeviceType(type));
                }
            }
        } else if (connectState == InputDeviceConnectState.CONNECT_STATE_DISCONNECT) {
            GamepadManager.getInstance().removeGamepad(String.valueOf(paramInt));
        }
    }

    private static GamepadDeviceType toGamepadDeviceType(InputDeviceType type) {
        // Falls back to BLUETOOTH_HID for any type not listed below; for example
        // PRIREVO_RFCOMM_GAMEPAD maps to BLUETOOTH_RFCOMM, PRIREVO_ADB_GAMEPAD to USB_ADB, and
        // both HID types also give BLUETOOTH_HID.
        GamepadDeviceType gamepadDeviceType = GamepadDeviceType.BLUETOOTH_HID;
        if (type == InputDeviceType.STANDARD_HID_GAMEPAD) {
            gamepadDeviceType = GamepadDeviceType.BLUETOOTH_HID;
        } else if (type == InputDeviceType.PRIREVO_ADB_GAMEPAD) {
            gamepadDeviceType = GamepadDeviceType.USB_ADB;
        } else if (type == InputDeviceType.PRIREVO_HID_GAMEPAD) {
            gamepadDeviceType = GamepadDeviceType.BLUETOOTH_HID;
        } else if (type == InputDeviceType.PRIREVO_RFCOMM_GAMEPAD) {
            gamepadDeviceType = GamepadDeviceType.BLUETOOTH_RFCOMM;
        }
        return gamepadDeviceType;
    }

    public static void injectButton(int deviceId, int buttonCode, int state) {
        // The manager takes the state before the button code, the reverse of this method's
        // parameters.
        GamepadManager.getInstance().injectButtonEvent(SystemClock.uptimeMillis(), String.valueOf(deviceId), state, buttonCode);
    }

    public static void injectAxes(int deviceId) {
        // All eight axes are re-read and sent together, in the slot order CoreBinder.getAxisValues
        // fills, whichever axis changed.
        float[] axes = GamepadServiceClient.getInstance().getAxes(deviceId);
        if (axes != null) {
            try {
                GamepadManager.getInstance().injectAxisEvent(SystemClock.uptimeMillis(), String.valueOf(deviceId), axes[0],
                        axes[1], axes[2], axes[3], axes[4], axes[5], axes[6], axes[7]);
            } catch (Exception e) {
                Logger.getInstance().logThrowable(e);
            }
        }
    }

    public static void syncConnectedDevices() {
        int[] deviceIds = GamepadServiceClient.getInstance().getDeviceIds();
        if ((deviceIds != null) && (deviceIds.length > 0)) {
            for (int i = 0; i < deviceIds.length; i++) {
                Device device = GamepadServiceClient.getInstance().getDevice(deviceIds[i]);
                // Unlike onDeviceStateChanged, every connected device is added here, HID types
                // included.
                if ((device != null) && (device.isConnected())) {
                    InputDeviceType type = InputDeviceType.fromValue(device.getType());
                    GamepadManager.getInstance().addGamepad(String.valueOf(device.getId()), device.getName(), toGamepadDeviceType(type));
                }
            }
        }
    }

    public static IBinder bindTransferService(Intent intent) {
        // Syncing first gives the manager the current devices before a client receives the
        // transfer binder.
        syncConnectedDevices();
        return GamepadManager.getInstance().bindGamepadInputEventTransferService(intent);
    }

    @Override
    public final void onConnected(String packageName) {
        // Announces the connected client's package name in a broadcast with this action.
        Intent intent = new Intent("com.prirevo.gamepad.gamesdkfilterpackage.broadcast");
        intent.putExtra("packageName", packageName);
        this.context.sendBroadcast(intent);
    }
}
