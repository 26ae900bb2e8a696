package com.prirevo.gamepad.service.inputdevice.device;

import android.content.Context;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventMessage;
import com.prirevo.gamepad.service.event.EventSubscriber;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.event.GamepadPacket;
import com.prirevo.gamepad.service.inputdevice.InputDeviceType;
import com.prirevo.gamepad.service.inputdevice.monitor.InputDeviceMonitor;

import java.util.List;

public final class AdbInputDevice extends GamepadInputDevice implements EventSubscriber {
    /**
     * Event types this subscriber is registered for, taken from PrirevoADBInputDevice$1;
     * getEventTypes returns this same list instance on every call.
     */
    private static final List eventTypes =
            new PrirevoADBInputDevice$1();
    private EventDispatcher eventManager;

    public AdbInputDevice(Context context, String physicalId, InputDeviceType type, InputDeviceMonitor monitor) {
        super(context, physicalId, type, monitor);
        this.eventManager = EventDispatcher.getInstance();
        this.eventManager.register(this);
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
        this.reset();
        super.firmwareBuild = '\uffff';
        super.firmwareMajor = '\uffff';
        super.firmwareMinor = '\uffff';
        super.daemonBuild = '\uffff';
        super.daemonVersionMajor = '\uffff';
        super.daemonVersionMinor = '\uffff';
    }

    @Override
    public final String toString() {
        return String.format("adb device device id %s", new Object[]{this.getPhysicalId()});
    }

    @Override
    public final List getEventTypes() {
        return eventTypes;
    }

    @Override
    public final void onMessage(EventMessage msg) {
        // Only messages from source 0 are handled; a message from any other source, or of any
        // other type, changes nothing.
        if (msg.getSource() == 0) {
            if (msg.getType() == EventType.GAMEPAD_STATE.getValue()) {
                this.handleStateEvent((GamepadPacket) msg.getPayload());
            } else if (msg.getType() == EventType.GAMEPAD_ANALOG.getValue() ||
                    msg.getType() == EventType.GAMEPAD_DIGIT.getValue()) {
                // Input packets are forwarded only while this device's id is 0; even then,
                // dispatchGamepadEvent drops a packet whose own id differs from getId().
                if (this.getId() == 0) {
                    this.dispatchGamepadEvent((GamepadPacket) msg.getPayload());
                }
            }
        }

    }

    @Override
    public final Object handleAction(ActionType action, Object... params) {
        // The device offers no actions: handleAction and getActionTypes both return null.
        return null;
    }

    @Override
    public final List getActionTypes() {
        return null;
    }

    /**
     * Does what onStop does and also leaves the dispatcher, so the singleton stops delivering
     * messages to this object.
     */
    public final void release() {
        this.reset();
        EventDispatcher.getInstance().unregister(this);
        super.firmwareBuild = '\uffff';
        super.firmwareMajor = '\uffff';
        super.firmwareMinor = '\uffff';
        super.daemonBuild = '\uffff';
        super.daemonVersionMajor = '\uffff';
        super.daemonVersionMinor = '\uffff';
    }
}
