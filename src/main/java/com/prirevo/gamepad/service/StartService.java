/*
 * Companion service that CoreService starts: on create it sets up ControllerService and
 * GamepadDeviceBridge, then binds CoreService so MogaEventForwarder receives its broadcasts, and
 * it hands out either the controller binder or the SDK transfer binder depending on the bind
 * intent's action.
 */
package com.prirevo.gamepad.service;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.vallerel.controller.IControllerService;
import com.vallerel.controller.service.ControllerService;
import com.prirevo.gamepad.service.util.Logger;

public class StartService extends Service {
    MogaEventForwarder forwarder = new MogaEventForwarder(this);
    private ServiceConnection connection = new StartServiceConnection(this);

    @Override
    public IBinder onBind(Intent paramIntent) {
        IBinder localIBinder = null;
        // Only an action equal to the IControllerService class name gets the controller binder;
        // any other intent, including one with no action, gets the SDK transfer binder after a
        // device sync.
        if (IControllerService.class.getName().equals(paramIntent.getAction())) {
            Logger.getInstance().error("bind moga");
            localIBinder = ControllerService.asBinder();
        } else {
            Logger.getInstance().error("bind sdk");
            localIBinder = GamepadDeviceBridge.getInstance().bindTransferService(paramIntent);
        }
        return localIBinder;
    }

    @Override
    public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2) {
        // 1 is START_STICKY, so the system restarts the service after it is killed.
        return 1;
    }

    @Override
    public void onCreate() {
        Logger.getInstance().error("on create");
        ControllerService.init(this);
        GamepadDeviceBridge.getInstance().init(this);
        Logger.getInstance().error("bind start service#########");
        Intent localIntent = new Intent(this, CoreService.class);
        localIntent.setPackage(this.getPackageName());
        bindService(localIntent, this.connection, BIND_ABOVE_CLIENT);
    }

    @Override
    public void onDestroy() {
        Logger.getInstance().error("on destory");
        GamepadDeviceBridge.getInstance().destroy();
        ControllerService.destroy();
    }

}
