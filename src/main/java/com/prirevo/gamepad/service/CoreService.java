/*
 * Runs the core gamepad service: it owns a handler thread, listens to the shared
 * InputDeviceManager, and turns each connect, key and axis callback into a broadcast runnable
 * posted to that thread, which fans it out to binder clients registered through CoreBinder.
 * onCreate also starts notification, logging and RPC components and the companion StartService,
 * which binds back here to receive those broadcasts; onDestroy stops them in turn.
 */
package com.prirevo.gamepad.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.inputdevice.InputDeviceConnectState;
import com.prirevo.gamepad.service.inputdevice.InputDeviceListener;
import com.prirevo.gamepad.service.inputdevice.InputDeviceManager;
import com.prirevo.gamepad.service.inputdevice.InputDevices;
import com.prirevo.gamepad.service.notificationcenter.NotificationCenterManager;
import com.prirevo.gamepad.service.rpc.RpcConnection;
import com.prirevo.gamepad.service.rpc.io.RpcServer;
import com.prirevo.gamepad.service.util.Logger;
import com.prirevo.gamepad.service.wa.WaLogManager;

public class CoreService extends Service implements InputDeviceListener {
    private ServiceInitializer eventHandler;
    HandlerThread handlerThread;
    // internal listener registry
    ListenerRegistry broadcasts;
    // input devices gateway
    final InputDeviceManager inputDevices;
    // handler on the service thread, used to post listener broadcasts
    Handler handler;

    private RpcConnection rpcClient;

    // service main binder implementor
    private CoreBinder binder = new CoreBinder(this);

    public CoreService(){
        this.broadcasts = new ListenerRegistry(this);
        this.inputDevices = InputDevices.getInstance();
    }


    @Override
    public void onCreate() {
        super.onCreate();

        this.handlerThread = new HandlerThread("Core Service Main Thread");
        // The thread must be started before getLooper, which waits for the looper to exist and
        // returns null on an unstarted thread.
        this.handlerThread.start();

        Logger.getInstance().error("start service create "+handlerThread.getLooper());

        this.handler = new Handler(handlerThread.getLooper());

        NotificationCenterManager.getInstance().start(this);
        WaLogManager.getInstance().init(this);

        this.eventHandler = new ServiceInitializer(this);

        this.rpcClient = RpcServer.getInstance();
        this.rpcClient.start();
        Logger.getInstance().error("start service create end");

        Intent localIntent = new Intent(this, StartService.class);
        localIntent.setPackage(this.getPackageName());
        // StartService binds back to this service and forwards its listener broadcasts to the SDK
        // and controller clients.
        startService(localIntent);
        // Registered last, after handler exists, because each device callback posts to handler and
        // would fail on a null one.
        this.inputDevices.addListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The two extras are checked independently, so one intent may trigger both events.
        if (null != intent) {
            String from = intent.getStringExtra("from");
            if (!TextUtils.isEmpty(from)) {
                if (from.equals("setup")) {
                    Logger.getInstance().error(" receiver form setup command");
                    EventDispatcher.getInstance().dispatchEvent(
                            103, EventType.OPEN_NOTICE, null);
                }
            }
            String stringExtra = intent.getStringExtra("notice");
            if (!TextUtils.isEmpty(stringExtra)) {
                if (stringExtra.equals("daemon_launch_fail")) {
                    EventDispatcher.getInstance().dispatchEvent(3, EventType.ADB_LAUNCH_DAEMON_FAILED, Integer.valueOf(0));
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Teardown stops the components onCreate started and detaches from the device manager
        // before the base call.
        NotificationCenterManager.getInstance().stop();
        this.eventHandler.destroy();
        WaLogManager.getInstance().unregister();
        stopForeground(true);
        if (this.rpcClient != null) {
            this.rpcClient.stop();
        }
        this.inputDevices.removeListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent paramIntent) {
        Logger.getInstance().error("on bind##############");
        return this.binder;
    }



    @Override
    public final void onConnectStateChanged(
            int id, InputDeviceConnectState state) {
        ListenerRegistry broadcasts = this.broadcasts;
        // Listeners get 1 only for CONNECT_STATE_CONNECT; any other state is sent as 0.
        int connected = state == InputDeviceConnectState.CONNECT_STATE_CONNECT ? 1 : 0;
        // broadcasts.service is this service, so this posts to its own handler thread; the
        // callback returns without waiting for delivery.
        broadcasts.service.handler.post(new ConnectStateBroadcast(broadcasts, id, connected));
    }

    @Override
    public final void onKeyChanged(int id, int key_code, int action) {
        ListenerRegistry broadcasts = this.broadcasts;
        // Key and axis events take the same route, each as its own runnable, so listeners see them
        // in the order the callbacks arrive.
        broadcasts.service.handler.post(new KeyEventBroadcast(broadcasts, id, key_code, action));
    }

    @Override
    public final void onAxisChanged(int id, int axis, float value) {
        ListenerRegistry broadcasts = this.broadcasts;
        broadcasts.service.handler.post(new AxisEventBroadcast(broadcasts, id, axis, value));
    }
}
