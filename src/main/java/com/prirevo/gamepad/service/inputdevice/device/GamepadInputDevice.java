package com.prirevo.gamepad.service.inputdevice.device;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.event.GamepadPacket;
import com.prirevo.gamepad.service.event.PrirevoGamepadKeys;
import com.prirevo.gamepad.service.event.axis.AxisUtil;
import com.prirevo.gamepad.service.event.axis.GamepadStateFilter;
import com.prirevo.gamepad.service.inputdevice.InputDeviceType;
import com.prirevo.gamepad.service.inputdevice.event.KeyEvent2;
import com.prirevo.gamepad.service.inputdevice.event.MotionEvent2;
import com.prirevo.gamepad.service.inputdevice.monitor.InputDeviceMonitor;
import com.prirevo.gamepad.service.util.DateUtil;
import com.prirevo.gamepad.service.util.Logger;

public abstract class GamepadInputDevice extends BaseInputDevice {
    private static final int[] buttonKeyCodes = new int[]{96, 97, 99, 100, 102, 103, 104, 105, 21, 20, 22, 19, 106, 107};
    /**
     * The six axes refreshed after every analog packet.
     */
    private static final int[] analogAxes = new int[]{0, 1, 11, 14, 17, 18};
    /**
     * Maps packet bit positions to key codes. Indices 0 to 14 follow bits 0 to 14 of a key-0 digit
     * packet, and indices 15 to 24 follow bits 0 to 9 of a key-1 packet, so entry 17 (value 205)
     * is bit 2 of a key-1 packet.
     */
    private static final int[] keyCodeMap = new int[]{96, 97, 99, 100, 102, 103, 200, 201, 202,
            19, 20, 21, 22, 106, 107, 203, 204, 205, 206, 207, 208, 209, 210, 104, 105
    };
    protected volatile int daemonBuild = '\uffff';
    protected volatile int daemonVersionMajor = '\uffff';
    protected volatile int daemonVersionMinor = '\uffff';
    protected volatile int serialHigh = '\uffff';
    protected volatile int serialLow = '\uffff';
    protected volatile int firmwareBuild = '\uffff';
    protected volatile int firmwareMajor = '\uffff';
    protected volatile int firmwareMinor = '\uffff';
    /**
     * optionHeld is set by updateOptionHeld and by the 200/201 handling. After optionFired has
     * recorded a press of 201, its release sends an extra event only if optionHeld is false.
     */
    private boolean optionHeld;
    private boolean optionFired;

    public GamepadInputDevice(Context context, String physicalId, InputDeviceType type, InputDeviceMonitor monitor) {
        super(context, physicalId, type, monitor);
        this.optionHeld = false;
        this.optionFired = false;
    }

    protected final void dispatchGamepadEvent(GamepadPacket e) {
        int i;
        // Packets stamped with another device's id are only logged and never dispatched.
        if (e.getId() != this.getId()) {
            Logger.getInstance().logFormatted(" fireDigitAndAnalogEvent id not equal! e.id %s this.id %s", new Object[]{Integer.valueOf(e.getId()), Integer.valueOf(this.getId())});
        } else if (e.isDigit()) {
            int keyguard = e.getKey();
            i = e.getValue();

            // Every index is visited, but only the range picked by the packet key is checked; a
            // key other than 0 or 1 checks nothing. Example: key 0 with value 0x0009 tests bits 0
            // and 3 as pressed for codes 96 and 100, and every other bit of that range as
            // released.
            for (int i1 = 0; i1 < 25; ++i1) {
                if (keyguard == 0 && i1 < 15) {
                    this.checkAndFireKeyEvent(i, keyCodeMap[i1], i1, 1 << i1 & '\uffff');
                } else if (keyguard == 1 && i1 >= 15) {
                    this.checkAndFireKeyEvent(i, keyCodeMap[i1], i1, 1 << i1 - 15 & '\uffff');
                }
            }
        } else if (e.isAnalog()) {
            // The event starts from the cached values of all six axes, so axes this packet does
            // not carry keep their last values. Only axes whose value really changes are then
            // reported through applyAxisValue, and the event itself is not dispatched here.
            MotionEvent2 evt = new MotionEvent2(SystemClock.uptimeMillis(), this.getId());
            evt.setAxisValue(0, super.axisValues.getAxisValue(0));
            evt.setAxisValue(1, super.axisValues.getAxisValue(1));
            evt.setAxisValue(11, super.axisValues.getAxisValue(11));
            evt.setAxisValue(14, super.axisValues.getAxisValue(14));
            evt.setAxisValue(17, super.axisValues.getAxisValue(17));
            evt.setAxisValue(18, super.axisValues.getAxisValue(18));
            boolean isPrirevoPackectFour = e.getType() == EventType.GAMEPAD_ANALOG.getValue() && e.getKey() == 0;
            boolean isPrirevoPackectFive = e.getType() == EventType.GAMEPAD_ANALOG.getValue() && e.getKey() == 1;
            boolean isPrirevoPackectSix = e.getType() == EventType.GAMEPAD_ANALOG.getValue() && e.getKey() == 2;
            // Each analog packet carries two axes in raw bytes 2 and 3, read as unsigned 0 to 255.
            // Key 2 uses toUnitValue, keys 0 and 1 use toAxisValue, and other keys change nothing.
            if (isPrirevoPackectFour) {
                this.updateOptionHeld();
                evt.setAxisValue(0, AxisUtil.toAxisValue(e.getRaw()[2] & 255));
                evt.setAxisValue(1, AxisUtil.toAxisValue(e.getRaw()[3] & 255));
            } else if (isPrirevoPackectFive) {
                evt.setAxisValue(11, AxisUtil.toAxisValue(e.getRaw()[2] & 255));
                evt.setAxisValue(14, AxisUtil.toAxisValue(e.getRaw()[3] & 255));
            } else if (isPrirevoPackectSix) {
                evt.setAxisValue(17, AxisUtil.toUnitValue(e.getRaw()[2] & 255));
                evt.setAxisValue(18, AxisUtil.toUnitValue(e.getRaw()[3] & 255));
            }

            int[] axes = analogAxes;
            int count = axes.length;

            for (i = 0; i < count; ++i) {
                int axis = axes[i];
                this.applyAxisValue(evt, axis);
            }
        }

    }

    /**
     * Sets optionHeld when key state 201 is down; this method never clears the flag.
     */
    private void updateOptionHeld() {
        if (super.keyStates[201] == 1) {
            this.optionHeld = true;
        }

    }

    /**
     * Compares the masked bits with the stored state of code. All flag bits set while code is
     * stored as up means press (1), and no flag bits set while it is stored as down means release
     * (0). Anything else, an unchanged state included, fires nothing. Example: states 0x0005 with
     * flag 0x0004 gives 4, a press if code was up.
     */
    private void checkAndFireKeyEvent(int states, int code, int keycode, int flag) {
        int currentState = -1;
        states = states & flag & '\uffff';
        if (states == flag && super.keyStates[code] == 0) {
            currentState = 1;
        }

        if (states == 0 && super.keyStates[code] == 1) {
            currentState = 0;
        }

        if (currentState != -1) {
            super.keyStates[code] = currentState;
            MotionEvent2 motionEvent = null;
            KeyEvent2 keyEvent = null;
            // keycode is the keyCodeMap index, compared with PrirevoGamepadKeys values. Share,
            // options, home and the four d-pad indices get no KeyEvent2, and the d-pad ones become
            // axis changes instead.
            if (keycode != PrirevoGamepadKeys.BTN_SHARE.getValue() && keycode != PrirevoGamepadKeys.BTN_OPTIONS.getValue() &&
                    keycode != PrirevoGamepadKeys.BTN_HOME.getValue() && keycode != PrirevoGamepadKeys.DPAD_LEFT.getValue() &&
                    keycode != PrirevoGamepadKeys.DPAD_UP.getValue() && keycode != PrirevoGamepadKeys.DPAD_DOWN.getValue() &&
                    keycode != PrirevoGamepadKeys.DPAD_RIGHT.getValue()) {
                int action;
                // A press maps to action 0 and a release to action 1.
                if (currentState == 1) {
                    action = 0;
                } else {
                    action = 1;
                }

                keyEvent = new KeyEvent2(SystemClock.uptimeMillis(), this.getId(), code, action);
                // Only codes below 201 go through notifyKeyChanged; 201 and above still have their
                // KeyEvent2 dispatched at the end.
                if (code < 201) {
                    this.notifyKeyChanged(code, action);
                    if (code == 106) {
                        Logger.getInstance().error("cancel option up event");
                        this.updateOptionHeld();
                    }
                }
            } else if (keycode == PrirevoGamepadKeys.DPAD_UP.getValue()) {
                // D-pad up and down drive axis 16, and left and right drive axis 15, with -1 or 1
                // on press and 0 on release. applyAxisValue notifies only on a change, and the
                // event is dispatched at the end.
                motionEvent = new MotionEvent2(SystemClock.uptimeMillis(), this.getId());
                motionEvent.setAxisValue(16, currentState == 1 ? -1.0F : 0.0F);
                this.applyAxisValue(motionEvent, 16);
            } else if (keycode == PrirevoGamepadKeys.DPAD_DOWN.getValue()) {
                motionEvent = new MotionEvent2(SystemClock.uptimeMillis(), this.getId());
                motionEvent.setAxisValue(16, currentState == 1 ? 1.0F : 0.0F);
                this.applyAxisValue(motionEvent, 16);
            } else if (keycode == PrirevoGamepadKeys.DPAD_LEFT.getValue()) {
                motionEvent = new MotionEvent2(SystemClock.uptimeMillis(), this.getId());
                motionEvent.setAxisValue(15, currentState == 1 ? -1.0F : 0.0F);
                this.applyAxisValue(motionEvent, 15);
            } else if (keycode == PrirevoGamepadKeys.DPAD_RIGHT.getValue()) {
                motionEvent = new MotionEvent2(SystemClock.uptimeMillis(), this.getId());
                motionEvent.setAxisValue(15, currentState == 1 ? 1.0F : 0.0F);
                this.applyAxisValue(motionEvent, 15);
            }

            // Codes 200 and 201 also drive the synthetic codes 109 and 108. keyStates[109] and
            // keyStates[108] record an outstanding synthetic down, so an up is sent only after a
            // down. A down is sent only when getKeyState reads 0 for both 200 and 201.
            if (code == 200) {
                if (this.getKeyState(200) == 0 && super.keyStates[109] == 0 && this.getKeyState(201) == 0) {
                    this.optionHeld = true;
                    super.keyStates[109] = 1;
                    this.notifyKeyChanged(109, 0);
                    Logger.getInstance().error("select down");
                }

                if (this.getKeyState(200) == 1 && super.keyStates[109] == 1) {
                    // On the synthetic up, optionHeld is cleared when getKeyState(201) reads 1 and
                    // set otherwise.
                    if (this.getKeyState(201) == 1) {
                        Logger.getInstance().error("mCancelOptionUpEvent option up");
                        this.optionHeld = false;
                    } else {
                        Logger.getInstance().error("mCancelOptionUpEvent option down");
                        this.optionHeld = true;
                    }

                    super.keyStates[109] = 0;
                    this.notifyKeyChanged(109, 1);
                    Logger.getInstance().error("select up");
                }
            } else if (code == 201) {
                if (this.getKeyState(201) == 0 && super.keyStates[108] == 0 && this.getKeyState(200) == 0) {
                    this.optionHeld = true;
                    super.keyStates[108] = 1;
                    this.notifyKeyChanged(108, 0);
                    Logger.getInstance().error("start down");
                }

                if (this.getKeyState(201) == 1 && super.keyStates[108] == 1) {
                    this.optionHeld = true;
                    super.keyStates[108] = 0;
                    this.notifyKeyChanged(108, 1);
                    Logger.getInstance().error("start up");
                }
            }

            // While getKeyState(201) is nonzero, a change of 202 also dispatches a second
            // KeyEvent2 for 202: action 1 if keyStates[202] now reads up, action 0 if it reads
            // down.
            if (code == 202) {
                if (this.getKeyState(201) != 0) {
                    if (super.keyStates[202] == 0) {
                        KeyEvent2 optionEvent1 = new KeyEvent2(SystemClock.uptimeMillis(), this.getId(), 202, 1);
                        EventDispatcher.getInstance().dispatchEvent(101, EventType.KEY_EVENT, optionEvent1);
                    } else {
                        KeyEvent2 optionEvent = new KeyEvent2(SystemClock.uptimeMillis(), this.getId(), 202, 0);
                        EventDispatcher.getInstance().dispatchEvent(101, EventType.KEY_EVENT, optionEvent);
                    }
                }

                this.updateOptionHeld();
            }

            // A press of 201 sets optionFired. The next release sends a KeyEvent2 for 201 with
            // action 1 only while optionHeld is false, then clears both flags.
            if (code == 201) {
                Logger.getInstance().logFormatted("checkAndFireOptionEvent %d %d %b", new Object[]{Integer.valueOf(201), Integer.valueOf(super.keyStates[201]), Boolean.valueOf(this.optionHeld)});
                if (super.keyStates[201] == 0 && this.optionFired) {
                    if (!this.optionHeld) {
                        KeyEvent2 optionEvent2 = new KeyEvent2(SystemClock.uptimeMillis(), this.getId(), 201, 1);
                        EventDispatcher.getInstance().dispatchEvent(101, EventType.KEY_EVENT, optionEvent2);
                    }

                    this.optionHeld = false;
                    this.optionFired = false;
                } else if (super.keyStates[201] == 1) {
                    this.optionFired = true;
                } else {
                    this.optionFired = false;
                }
            }

            // At most one of keyEvent and motionEvent is set, so each state change dispatches one
            // event from source 101.
            if (keyEvent != null) {
                EventDispatcher.getInstance().dispatchEvent(101, EventType.KEY_EVENT, keyEvent);
            } else if (motionEvent != null) {
                EventDispatcher.getInstance().dispatchEvent(101, EventType.MOTION_EVENT, motionEvent);
            }
        }

    }

    /**
     * Stores the value in the shared axisValues cache and notifies only when it differs from the
     * cached value, so repeated identical packets cause no notifications; a null event is ignored.
     */
    private void applyAxisValue(MotionEvent2 evt, int axis) {
        if (evt != null) {
            float v = evt.getAxisValue(axis);
            if (v != super.axisValues.getAxisValue(axis)) {
                super.axisValues.setAxisValue(axis, v);
                this.notifyAxisChanged(axis, v);
            }
        }

    }

    public final String getSerialNumber() {
        int serial;
        if (this.serialHigh == '\uffff' || this.serialLow == '\uffff') {
            Logger.getInstance().error("gamepadSerialNumber empty");
            serial = -1;
        } else {
            serial = this.serialHigh << 16 | this.serialLow;
        }

        String serial1;
        if (serial != -1) {
            serial1 = "#" + (serial == 0?"工程机":Integer.valueOf(serial));
            Logger.getInstance().logFormatted("gamepadSerialNumber %s", new Object[]{Integer.valueOf(serial)});
        } else {
            serial1 = "";
        }

        return serial1;
    }

    /**
     * GAMEPAD_STATE packets with key 3 or 2 carry the firmware build or version (raw byte 3 major,
     * raw byte 2 minor), and keys 0 and 1 carry the serial halves. The GamepadStateFilter checks
     * pick out the daemon build and version. Each branch stores its part and tries a broadcast;
     * unmatched packets change nothing.
     */
    protected final void handleStateEvent(GamepadPacket evt) {
        boolean isPrirevoPackectThree = evt.getType() == EventType.GAMEPAD_STATE.getValue() && evt.getKey() == 3;
        boolean isPrirevoPackectTwo = evt.getType() == EventType.GAMEPAD_STATE.getValue() && evt.getKey() == 2;
        boolean isPrirevoPackectZero = evt.getType() == EventType.GAMEPAD_STATE.getValue() && evt.getKey() == 0;
        boolean isPrirevoPackectOne = evt.getType() == EventType.GAMEPAD_STATE.getValue() && evt.getKey() == 1;
        if (isPrirevoPackectThree) {
            Logger.getInstance().error("handle mFirmwareBuild ");
            this.firmwareBuild = evt.getValue();
            this.sendFirmwareBroadcast();
        } else if (isPrirevoPackectTwo) {
            Logger.getInstance().error("handle firwareversion ");
            this.firmwareMajor = evt.getRaw()[3];
            this.firmwareMinor = evt.getRaw()[2];
            this.sendFirmwareBroadcast();
        } else if (isPrirevoPackectZero) {
            Logger.getInstance().error("handle serial high");
            this.serialHigh = evt.getValue();
            this.sendSerialBroadcast();
        } else if (isPrirevoPackectOne) {
            Logger.getInstance().error("handle serial low");
            this.serialLow = evt.getValue();
            this.sendSerialBroadcast();
        } else if (GamepadStateFilter.isStateFive(evt)) {
            Logger.getInstance().error("handleDaemonBuildEvent ------->");
            this.daemonBuild = evt.getValue();
            this.sendDaemonVersion();
        } else if (GamepadStateFilter.isStateFour(evt)) {
            this.daemonVersionMajor = evt.getRaw()[3];
            this.daemonVersionMinor = evt.getRaw()[2];
            Logger.getInstance().logFormatted("bluetooth handleDaemonVersionEvent v1:%d ,v2:%d", new Object[]{Integer.valueOf(this.daemonVersionMajor), Integer.valueOf(this.daemonVersionMinor)});
            this.sendDaemonVersion();
        }

    }

    /**
     * Broadcasts only once major, minor and build are all known, so nothing is sent until both
     * firmware packets have arrived.
     */
    private void sendFirmwareBroadcast() {
        String firmwareBuildStr = this.getFirmwareBuildInfo();
        if (!firmwareBuildStr.equals("")) {
            Intent it = new Intent("com.prirevo.gamepad.firmwareversion.broadcast");
            it.putExtra("version", firmwareBuildStr);
            super.context.sendBroadcast(it);
        }

    }

    /**
     * Sends the formatted serial under the extra name version once both halves are known.
     */
    private void sendSerialBroadcast() {
        String serialStr = this.getSerialNumber();
        if (!serialStr.equals("")) {
            Intent it = new Intent("com.prirevo.gamepad.serial.broadcast");
            it.putExtra("version", serialStr);
            super.context.sendBroadcast(it);
        }

    }

    private void sendDaemonVersion() {
        if (!this.getDaemonVersion().equals("")) {
            // Dispatched from source 101 as DAEMON_VERSION_RECEIVE with the dotted string as
            // payload; the string is built twice, once to test and once to send.
            EventDispatcher.getInstance().dispatchEvent(101, EventType.DAEMON_VERSION_RECEIVE, this.getDaemonVersion());
        }

    }

    private String getDaemonVersion() {
        return this.daemonVersionMajor != '\uffff' && this.daemonVersionMinor != '\uffff' && this.daemonBuild != '\uffff'?
                String.format("%s.%s.%s", new Object[]{Integer.valueOf(this.daemonVersionMajor), Integer.valueOf(this.daemonVersionMinor), Integer.valueOf(this.daemonBuild)}):"";
    }

    public final String getFirmwareBuildInfo() {
        String os;
        if (this.firmwareMajor == '\uffff' || this.firmwareMinor == '\uffff' || this.firmwareBuild == '\uffff') {
            os = "";
        } else {
            StringBuilder output = new StringBuilder();
            output.append(this.firmwareMajor);
            output.append(".");
            output.append(this.firmwareMinor);
            output.append("，");
            output.append("build_");
            output.append(DateUtil.getDateByOffset(this.firmwareBuild));
            Logger.getInstance().logFormatted("getFirmwareBuildInfo %s", new Object[]{output.toString()});
            os = output.toString();
        }

        return os;
    }
}
