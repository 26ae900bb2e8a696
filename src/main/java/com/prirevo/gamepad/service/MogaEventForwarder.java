/*
 * Receives core service callbacks on the side that binds CoreService and passes each one to
 * GamepadDeviceBridge for the SDK and, when ControllerService.mogaService() is non-null, to that
 * service as well.
 */
package com.prirevo.gamepad.service;

import com.vallerel.controller.service.ControllerService;
import com.prirevo.gamepad.service.inputdevice.InputDeviceConnectState;

final class MogaEventForwarder extends CoreServiceListenerStub {
    final StartService startService;

    MogaEventForwarder(StartService paramStartService) {
        this.startService = paramStartService;
    }

    @Override
    public final void onKeyPressed(int paramInt1, int paramInt2) {
        // The getInstance result is unused; the bridge methods called here are static.
        GamepadDeviceBridge.getInstance();
        // This callback carries connect state, not a key: 1 means connected, anything else
        // disconnected.
        GamepadDeviceBridge.onDeviceStateChanged(paramInt1,
                paramInt2 == 1 ? InputDeviceConnectState.CONNECT_STATE_CONNECT : InputDeviceConnectState.CONNECT_STATE_DISCONNECT);
        if (ControllerService.mogaService() != null) {
            ControllerService.mogaService().onConnectEvent(paramInt1, paramInt2 == 1 ? InputDeviceConnectState.CONNECT_STATE_CONNECT : InputDeviceConnectState.CONNECT_STATE_DISCONNECT);
        }
    }

    @Override
    public final void onStateChanged(int paramInt1, int paramInt2, int paramInt3) {
        GamepadDeviceBridge.getInstance();
        GamepadDeviceBridge.injectButton(paramInt1, paramInt2, paramInt3);
        if (ControllerService.mogaService() != null) {
            ControllerService.mogaService().onKeyEvent(paramInt1, paramInt2, paramInt3);
        }
    }

    @Override
    public final void onValueChanged(int paramInt1, int paramInt2, float paramFloat) {
        GamepadDeviceBridge.getInstance();
        // Only the device id is used here; the bridge re-reads all axes, while the axis and value
        // go to the controller service.
        GamepadDeviceBridge.injectAxes(paramInt1);
        if (ControllerService.mogaService() != null) {
            ControllerService.mogaService().onAxisEvent(paramInt1, paramInt2, paramFloat);
        }
    }
}
