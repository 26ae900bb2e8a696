/*
 * Drives a Bluetooth gamepad that talks either straight to the app or through a daemon reached
 * over DaemonConnection. Construction wires three inputs: the connection's listener callbacks
 * (onSocketData, onBluetoothData), EventDispatcher messages (onMessage) and a broadcast receiver
 * that fills filterPackages. onStart, guarded by initialized, starts the connection, picks HID or
 * RFCOMM as the device type and tells the daemon which channel to use. Later mode and resume
 * messages switch the channel or the bthid mode with text commands ending in CRLF. onStop undoes
 * both construction and start-up, so it expects the receiver registered in the constructor to
 * still be in place.
 */
package com.prirevo.gamepad.service.inputdevice.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventMessage;
import com.prirevo.gamepad.service.event.EventSubscriber;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.event.GamepadPacket;
import com.prirevo.gamepad.service.inputdevice.InputDeviceType;
import com.prirevo.gamepad.service.inputdevice.device.daemon.DaemonConnection;
import com.prirevo.gamepad.service.inputdevice.device.daemon.DaemonDataListener;
import com.prirevo.gamepad.service.inputdevice.monitor.InputDeviceMonitor;
import com.prirevo.gamepad.service.inputdevice.utils.DeviceUtil;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.Logger;
import com.prirevo.gamepad.service.util.RomChecker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BluetoothInputDevice extends GamepadInputDevice implements EventSubscriber, DaemonDataListener {
    private static final List eventTypes = new PrirevoBluetoothInputDevice$2();
    private boolean initialized = false;
    private EventDispatcher eventManager;
    private DaemonConnection connection;
    /**
     * Package names whose RFCOMM input is dispatched locally instead of forwarded to the daemon.
     * Both FilterPackageReceiver and onMessage add to it, duplicates included, and onStop clears
     * it. The copy-on-write list lets onBluetoothData read it while adds arrive from those other
     * paths.
     */
    List filterPackages = new CopyOnWriteArrayList();
    private BroadcastReceiver filterReceiver;

    public BluetoothInputDevice(Context context, String physicalId, InputDeviceType type, InputDeviceMonitor monitor,
                                DaemonConnection connection) {
        super(context, physicalId, type, monitor);
        this.filterReceiver = new FilterPackageReceiver(this);
        this.eventManager = EventDispatcher.getInstance();
        this.connection = connection;
        this.connection.setListener(this);
        EventDispatcher.getInstance().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.prirevo.gamepad.gamesdkfilterpackage.broadcast");
        super.context.registerReceiver(this.filterReceiver, filter);
    }

    @Override
    public final void onStart() {
        // initialized turns repeated onStart calls into no-ops until onStop has closed the
        // connection and cleared the flag.
        if (!this.initialized) {
            this.connection.start();
            // tell the daemon which CPU type it runs on
            if (RomChecker.isMediaTek()) {
                try {
                    // The MediaTek command goes out 500 ms after start; an interrupt during the
                    // wait is only logged, and the command is still sent.
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    Logger.getInstance().logThrowable(e);
                }
                this.connection.send("set cpu.type mtk\r\n".getBytes());
            }
            // With the daemon connected, the channel is always rfcomm and only the recorded type
            // varies. Without it, a HID-capable device on a non-legacy ROM uses bthid and
            // everything else uses rfcomm. For example, a connected daemon on a HID device gives
            // PRIREVO_HID_GAMEPAD but still sends set channel rfcomm.
            if (this.isDaemonConnected()) {
                Logger.getInstance().error("gamepad type hid, send rfcomm channel to rfcomm  ");
                if (DeviceUtil.hasGamepadDevice() && !isLegacyMediaTek()) {
                    super.type = InputDeviceType.PRIREVO_HID_GAMEPAD;
                } else {
                    super.type = InputDeviceType.PRIREVO_RFCOMM_GAMEPAD;
                }
                this.writeChannel("rfcomm");
            } else if (DeviceUtil.hasGamepadDevice() && !isLegacyMediaTek()) {
                Logger.getInstance().error("gamepad type hid,send hid channel to rfcomm ");
                super.type = InputDeviceType.PRIREVO_HID_GAMEPAD;
                this.writeChannel("bthid");
            } else {
                Logger.getInstance().error("gamepad type rfcomm,send rfcomm channel to rfcomm ");
                super.type = InputDeviceType.PRIREVO_RFCOMM_GAMEPAD;
                this.writeChannel("rfcomm");
            }

            this.initialized = true;
        }

    }

    private static boolean isLegacyMediaTek() {
        // True only for MediaTek ROMs built with test keys and running below API level 18; such
        // devices get the RFCOMM type even when a gamepad device is present.
        return RomChecker.isMediaTek() && RomChecker.isTestKeysBuild() && Build.VERSION.SDK_INT < 18;
    }

    @Override
    public final void onStop() {
        this.eventManager.unregister(this);
        super.firmwareBuild = '\uffff';
        super.firmwareMajor = '\uffff';
        super.firmwareMinor = '\uffff';
        super.daemonBuild = '\uffff';
        super.daemonVersionMajor = '\uffff';
        super.daemonVersionMinor = '\uffff';
        this.filterPackages.clear();
        // The connection is closed only if onStart opened it; clearing initialized lets a later
        // onStart start it again.
        if (this.initialized) {
            this.connection.close();
            this.initialized = false;
        }

        super.context.unregisterReceiver(this.filterReceiver);
    }

    /**
     * Sends a set channel command after a 500 ms pause. Any exception from formatting or sending
     * is logged and swallowed, so onStart always goes on to set initialized.
     */
    private void writeChannel(String channel) {
        try {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String cmd = String.format("set channel %s\r\n", new Object[]{channel});
            this.connection.send(cmd.getBytes());
        } catch (Exception e) {
            Logger.getInstance().logThrowable(e);
        }
    }

    /**
     * Sends a set channel command at once, with no delay and no exception handling, so a failure
     * in send reaches the caller; the command text is logged first.
     */
    private void setChannel(String channel) {
        String cmd = String.format(String.format("set channel %s\r\n", new Object[]{channel}), new Object[0]);
        Logger.getInstance().logFormatted("%s", new Object[]{cmd});
        this.connection.send(cmd.getBytes());
    }

    /**
     * Ignored while the device is in RFCOMM mode; 1 selects rfcomm and any other value selects
     * bthid, so 2 sends set channel bthid.
     */
    public final void selectChannel(int channel) {
        if(super.type != InputDeviceType.PRIREVO_RFCOMM_GAMEPAD) {
            String channelName = channel == 1?"rfcomm":"bthid";
            Logger.getInstance().logFormatted("set channel:%s", new Object[]{channelName});
            this.setChannel(channelName);
        }

    }

    /**
     * Reports the DaemonConnection's own state; isDaemonConnected is a separate query made through
     * the dispatcher.
     */
    public final boolean isConnected() {
        return this.connection != null && this.connection.isConnected();
    }

    @Override
    public final String toString() {
        return String.format("prirevo bluetooth device(%s) device id %d mac adress %s", new Object[]{
                super.type == InputDeviceType.PRIREVO_HID_GAMEPAD ? "hid" : (super.type == InputDeviceType.PRIREVO_RFCOMM_GAMEPAD ? "rfcomm" : "undefined"),
                Integer.valueOf(this.getId()), this.getPhysicalId()});
    }

    /**
     * Handles packets read from the daemon socket. The id is stamped first because
     * dispatchGamepadEvent drops packets whose id differs from getId(). Analog and digit packets
     * become key and axis events, state packets update version data, and all other types are
     * ignored.
     */
    @Override
    public final void onSocketData(byte[] data) {
        GamepadPacket evt = GamepadPacket.parse(data);
        evt.setId(this.getId());
        if (evt.getType() != EventType.GAMEPAD_ANALOG.getValue() && evt.getType() != EventType.GAMEPAD_DIGIT.getValue()) {
            if (evt.getType() == EventType.GAMEPAD_STATE.getValue()) {
                Logger.getInstance().error("onDaemonDataRecive");
                this.handleStateEvent(evt);
            }
        } else {
            this.dispatchGamepadEvent(evt);
        }

    }

    /**
     * Handles raw controller bytes. With the daemon connected, the bytes go unchanged to
     * sendToDaemon, except in RFCOMM mode when the packet is input and the foreground package is
     * in filterPackages; such a packet is dispatched locally. Without the daemon, input packets
     * are dispatched and everything else goes to handleStateEvent, which ignores non-state types.
     */
    @Override
    public final void onBluetoothData(byte[] data) {
        GamepadPacket evt = GamepadPacket.parse(data);
        evt.setId(this.getId());
        if (this.isDaemonConnected()) {
            if (super.type == InputDeviceType.PRIREVO_RFCOMM_GAMEPAD) {
                // In RFCOMM mode the foreground package is looked up for every packet, before the
                // input check runs.
                String packageName = AppInfo.getTopPackageName();
                if (isInputPacket(evt) && this.filterPackages.contains(packageName)) {
                    if (isInputPacket(evt)) {
                        Logger.getInstance().logFormatted("current packagename %s in filter list ,direct firekeyevent", new Object[]{packageName});
                        this.dispatchGamepadEvent(evt);
                    }
                } else if (this.connection != null) {
                    this.connection.sendToDaemon(data);
                }
            } else if (this.connection != null) {
                this.connection.sendToDaemon(data);
            }
        } else if (isInputPacket(evt)) {
            this.dispatchGamepadEvent(evt);
        } else {
            this.handleStateEvent(evt);
        }

    }

    private static boolean isInputPacket(GamepadPacket evt) {
        return evt.getType() == EventType.GAMEPAD_DIGIT.getValue() || evt.getType() == EventType.GAMEPAD_ANALOG.getValue();
    }

    @Override
    public final void onMessage(EventMessage msg) {
        // Source 7 resume messages and source 4 mode choices act only when the device is not in
        // RFCOMM mode. The channel changes only while the daemon is offline, but the bthid mode
        // command is sent either way.
        if (msg.getSource() == 7) {
            if (super.type != InputDeviceType.PRIREVO_RFCOMM_GAMEPAD && (msg.getType() == EventType.HALL_HOME_RESUME.getValue() ||
                    msg.getType() == EventType.UNKNOW_GAME_RESUME.getValue())) {
                this.setChannelIfOffline("bthid");
                this.sendBthidMode("open");
            }
        } else if (msg.getSource() == 4) {
            if (super.type != InputDeviceType.PRIREVO_RFCOMM_GAMEPAD) {
                if (msg.getType() == EventType.MOGA_MODE_SELECT.getValue()) {
                    this.setChannelIfOffline("rfcomm");
                    this.sendBthidMode("close");
                } else if (msg.getType() == EventType.NATIVE_MODE_SELECT.getValue()) {
                    this.setChannelIfOffline("bthid");
                    this.sendBthidMode("open");
                } else if (msg.getType() == EventType.MAPPING_MODE_SELECT.getValue()) {
                    // Mapping mode keeps the current channel and only opens bthid.
                    this.sendBthidMode("open");
                }
            }
        } else if (msg.getSource() == 6) {
            if (msg.getType() == EventType.SHOW_QUICKSWITCH.getValue()) {
                // Quick-switch forces rfcomm whatever the device type or daemon state.
                this.setChannel("rfcomm");
            }
        } else if (msg.getSource() == 104 && msg.getType() == EventType.ON_FILETER_PACKAGENAME_ADD.getValue()) {
            Logger.getInstance().logFormatted("receive packageName %s", new Object[]{msg.getPayload().toString()});
            // Source 104 adds the payload's string form to the same list the broadcast receiver
            // fills.
            this.filterPackages.add(msg.getPayload().toString());
        }

    }

    /**
     * Sends set bthid open or close on the connection, and sends nothing when there is no
     * connection.
     */
    private void sendBthidMode(String mode) {
        if (this.connection != null) {
            String n = String.format("set bthid %s\r\n", new Object[]{mode});
            this.connection.send(n.getBytes());
        }

    }

    private void setChannelIfOffline(String channel) {
        if (!this.isDaemonConnected()) {
            this.setChannel(channel);
        }

    }

    /**
     * Asks the dispatcher for GET_DAEMON_IS_CONNECTED; a null answer counts as disconnected.
     */
    private boolean isDaemonConnected() {
        Object v = this.eventManager.invokeAction(ActionType.GET_DAEMON_IS_CONNECTED, new Object[0]);
        return v != null ? ((Boolean) v).booleanValue() : false;
    }

    @Override
    public final List getEventTypes() {
        return eventTypes;
    }

    @Override
    public final Object handleAction(ActionType action, Object... params) {
        return null;
    }

    @Override
    public final List getActionTypes() {
        return null;
    }
}
