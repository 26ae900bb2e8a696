package com.prirevo.gamepad.sdk.input.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirevo.gamepad.sdk.constant.GamepadDeviceType;
import com.prirevo.gamepad.sdk.constant.GamepadNumber;
import com.prirevo.gamepad.sdk.constant.StateAction;
import com.prirevo.gamepad.sdk.constant.StateCode;
import com.prirevo.gamepad.sdk.event.StateEvent;

/**
 * StateInputEvent shows a state change of a device.
 *
 * Handles a state input event such as a gamepad plug in.
 *
 */
public final class StateInputEvent extends BaseInputEvent implements Parcelable {

    // StateInputEventCreator
    public static final Creator CREATOR = new StateInputEventCreator();

    final String mDeviceName;
    final GamepadDeviceType mDeviceType;
    final StateCode mState;
    final StateAction mAction;
    // input device id, not written to the parcel
    private int mInputDeviceId;

    /**
     * Create StateInputEvent
     *
     * @param eventTime  input time
     * @param deviceId   device id
     * @param deviceName device name
     * @param state      the state code
     * @param action     the state action
     * @param type       the gamepad type
     */
    public StateInputEvent(long eventTime, String deviceId, String deviceName, StateCode state, StateAction action,
                           GamepadDeviceType type) {
        // super
        super(eventTime, deviceId);

        // init
        this.mAction = action;
        this.mState = state;
        this.mDeviceType = type;
        // A null name is stored as "", so the name written to the parcel and shown by toString is
        // not null for events built here.
        this.mDeviceName = deviceName == null ? "" : deviceName;
    }

    /**
     * Create StateInputEvent from a parcel
     *
     * @param parcel StateInputEvent
     */
    StateInputEvent(Parcel parcel) {
        // super
        super(parcel);

        // init
        this.mAction = StateAction.valueOf(parcel.readInt());
        // The read order of action, state, type and name must match writeToParcel. mInputDeviceId
        // is not in the parcel, so it reads back as 0.
        this.mState = StateCode.valueOf(parcel.readInt());
        this.mDeviceType = GamepadDeviceType.valueOf(parcel.readInt());
        this.mDeviceName = parcel.readString();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Get the state action.
     *
     * @return state action code
     */
    public final StateAction getAction() {
        return this.mAction;
    }

    /**
     * Get the state code.
     *
     * @return state code
     */
    public final StateCode getState() {
        return this.mState;
    }

    /**
     * Get the gamepad device type.
     *
     * @return GamepadDeviceType
     */
    public final GamepadDeviceType getDeviceType() {
        return this.mDeviceType;
    }

    /**
     * Get the gamepad device name.
     *
     * @return gamepad device name
     */
    public final String getDeviceName() {
        return this.mDeviceName;
    }

    /**
     * Transform to StateEvent
     *
     * @param gamepadNumber the gamepad number for stateEvent
     * @return new StateEvent
     */
    public final StateEvent toStateEvent(GamepadNumber gamepadNumber) {
        // The device name and input device id are not carried into the StateEvent.
        return new StateEvent(this.mEventTime, gamepadNumber, this.mState, this.mAction, this.mDeviceType);
    }

    /**
     * Set the input device id of the device for this state event.
     *
     * @param inputDeviceId the input device id
     */
    public final void setInputDeviceId(int inputDeviceId) {
        // This value is not parceled, so it has to be set again on the receiving side after
        // unparceling.
        this.mInputDeviceId = inputDeviceId;
    }

    /**
     * Get an inputDevice's Id for this stateEvent
     *
     * @return inputDevice's Id
     */
    public final int getInputDeviceId() {
        return this.mInputDeviceId;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // super
        super.writeToParcel(parcel, flags);

        // -1 marks a missing action, state or type
        parcel.writeInt(null != this.mAction ? this.mAction.getValue() : -1);
        // The order of action, state, type and then name must match the Parcel constructor's
        // reads.
        parcel.writeInt(null != this.mState ? this.mState.getValue() : -1);
        parcel.writeInt(null != this.mDeviceType ? this.mDeviceType.getValue() : -1);
        parcel.writeString(this.mDeviceName);
    }

    @Override
    public final String toString() {
        StringBuffer sbf = new StringBuffer();
        // BaseInputEvent does not override toString, so this prefix is Object's
        // class-name-and-hash form. Null fields print as "null".
        sbf.append(super.toString())
                .append(":eventTime=>").append(this.mEventTime)
                .append(", deviceId=>").append(this.mDeviceId)
                .append(", deviceName=>").append(this.mDeviceName)
                .append(", deviceType=>").append(this.mDeviceType)
                .append(", stateCode=>").append(this.mState)
                .append(", stateAction=>").append(this.mAction);

        return sbf.toString();
    }
}
