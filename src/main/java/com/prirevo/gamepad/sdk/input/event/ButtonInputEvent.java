package com.prirevo.gamepad.sdk.input.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirevo.gamepad.sdk.constant.ButtonAction;
import com.prirevo.gamepad.sdk.constant.ButtonCode;
import com.prirevo.gamepad.sdk.constant.GamepadNumber;
import com.prirevo.gamepad.sdk.event.ButtonEvent;

/**
 * ButtonInputEvent shows a button event sent by a device.
 *
 * Handles a button event such as clicking an A or B button.
 *
 */
public final class ButtonInputEvent extends BaseInputEvent implements Parcelable {

    // ButtonInputEventCreator
    public static final Creator CREATOR = new ButtonInputEventCreator();

    final ButtonAction mAction;
    final ButtonCode mCode;

    /**
     * Create ButtonInputEvent
     *
     * @param eventTime input time
     * @param deviceId  device id
     * @param action    the button action code
     * @param code      the button code
     */
    public ButtonInputEvent(long eventTime, String deviceId, ButtonAction action, ButtonCode code) {
        // super
        super(eventTime, deviceId);

        // init
        this.mAction = action;
        this.mCode = code;
    }

    /**
     * Create ButtonInputEvent from a parcel
     *
     * @param parcel ButtonInputEvent
     */
    ButtonInputEvent(Parcel parcel) {
        // super
        super(parcel);

        // init
        this.mAction = ButtonAction.valueOf(parcel.readInt());
        // Action is read before code, matching writeToParcel. A null field arrives as -1, since
        // that is what was written for it.
        this.mCode = ButtonCode.valueOf(parcel.readInt());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Get the button action.
     *
     * @return button action code
     */
    public final ButtonAction getAction() {
        return this.mAction;
    }

    /**
     * Get the button code.
     *
     * @return button code
     */
    public final ButtonCode getButtonCode() {
        return this.mCode;
    }

    /**
     * Transform to ButtonEvent
     *
     * @param gamepadNumber the gamepad number for buttonEvent
     * @return new ButtonEvent
     */
    public final ButtonEvent toButtonEvent(GamepadNumber gamepadNumber) {
        // Action and code are passed through as they are, including null.
        return new ButtonEvent(this.mEventTime, gamepadNumber, this.mAction, this.mCode);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // super
        super.writeToParcel(parcel, flags);

        // -1 marks a missing action or code
        parcel.writeInt(null != this.mAction ? this.mAction.getValue() : -1);
        // The order of action, then code, must match the Parcel constructor's reads.
        parcel.writeInt(null != this.mCode ? this.mCode.getValue() : -1);
    }

    /**
     * Check ButtonInputEvent is valid
     *
     * @param buttonInputEvent buttonInputEvent
     * @return is check ok
     */
    public static boolean check(ButtonInputEvent buttonInputEvent) {
        // Valid only when action, code and device id are all non-null. A null device id becomes ""
        // after a parcel round trip and then passes.
        return null != buttonInputEvent && null != buttonInputEvent.mAction && null != buttonInputEvent.mCode
                && null != buttonInputEvent.mDeviceId;
    }

}
