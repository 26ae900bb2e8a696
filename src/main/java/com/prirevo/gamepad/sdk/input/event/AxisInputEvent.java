package com.prirevo.gamepad.sdk.input.event;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.prirevo.gamepad.sdk.Configs;
import com.prirevo.gamepad.sdk.constant.AxisCode;
import com.prirevo.gamepad.sdk.constant.GamepadNumber;
import com.prirevo.gamepad.sdk.event.AxisEvent;

/**
 * AxisInputEvent shows an axis input event sent by a device.
 *
 * <p>
 * Handles an axis input event such as an axis value of a joystick or a throttle.
 *
 */
public final class AxisInputEvent extends BaseInputEvent implements Parcelable {

    // AxisInputEventCreator
    public static final Creator CREATOR = new AxisInputEventCreator();

    // axis values keyed by axis code
    final SparseArray mAxis;

    // axis codes, filled only when Configs.USE_JNI
    int[] mCodes = new int[0];
    // axis values, filled only when Configs.USE_JNI
    float[] mValues = new float[0];

    /**
     * Create AxisInputEvent
     *
     * @param eventTime input time
     * @param deviceId  device id
     * @param x         axis x
     * @param y         axis y
     * @param z         axis z
     * @param rz        axis rz
     * @param hatX      axis hat x
     * @param hatY      axis hat y
     * @param lTrigger  axis left trigger
     * @param rTrigger  axis right trigger
     */
    public AxisInputEvent(long eventTime, String deviceId, float x, float y, float z, float rz, float hatX, float hatY,
                          float lTrigger, float rTrigger) {
        // super
        super(eventTime, deviceId);

        // init
        mAxis = new SparseArray(8);
        // SparseArray keeps its keys sorted, so iteration and parcel order follow the AxisCode
        // values, not this put order. If two codes shared a value, the later put would overwrite
        // the earlier one.
        mAxis.put(AxisCode.AXIS_X.getValue(), x);
        mAxis.put(AxisCode.AXIS_Y.getValue(), y);
        mAxis.put(AxisCode.AXIS_Z.getValue(), z);
        mAxis.put(AxisCode.AXIS_RZ.getValue(), rz);
        mAxis.put(AxisCode.AXIS_HAT_X.getValue(), hatX);
        mAxis.put(AxisCode.AXIS_HAT_Y.getValue(), hatY);
        mAxis.put(AxisCode.AXIS_L_TRIGGER.getValue(), lTrigger);
        mAxis.put(AxisCode.AXIS_R_TRIGGER.getValue(), rTrigger);

        // When USE_JNI is off, the arrays stay length 0. When it is on, they hold the same eight
        // pairs in this fixed order: X, Y, Z, RZ, HAT_X, HAT_Y, L_TRIGGER, R_TRIGGER.
        if (Configs.USE_JNI) {
            // fill the JNI code and value arrays
            mCodes = new int[8];
            mValues = new float[8];

            mCodes[0] = AxisCode.AXIS_X.getValue();
            mValues[0] = x;

            mCodes[1] = AxisCode.AXIS_Y.getValue();
            mValues[1] = y;

            mCodes[2] = AxisCode.AXIS_Z.getValue();
            mValues[2] = z;

            mCodes[3] = AxisCode.AXIS_RZ.getValue();
            mValues[3] = rz;

            mCodes[4] = AxisCode.AXIS_HAT_X.getValue();
            mValues[4] = hatX;

            mCodes[5] = AxisCode.AXIS_HAT_Y.getValue();
            mValues[5] = hatY;

            mCodes[6] = AxisCode.AXIS_L_TRIGGER.getValue();
            mValues[6] = lTrigger;

            mCodes[7] = AxisCode.AXIS_R_TRIGGER.getValue();
            mValues[7] = rTrigger;
        }
    }

    /**
     * Create AxisInputEvent from arrays of axis codes and values
     *
     * @param eventTime           the time of the axis event.
     * @param deviceId            the device id that sent the event.
     * @param mainAxisCodes       the main axes code, like x, y, z, etc.
     * @param mainAxisValues      the main axes value, like 1.0f, 2000.0f, etc.
     * @param subsidiaryAxisCode  unused
     * @param subsidiaryAxisValue unused
     */
    public AxisInputEvent(long eventTime, String deviceId, AxisCode[] mainAxisCodes, float[] mainAxisValues,
                          AxisCode[] subsidiaryAxisCode,
                          float[] subsidiaryAxisValue) {
        super(eventTime, deviceId);

        // Unpaired trailing entries are dropped. For example, 3 codes and 2 values give 2 axes. A
        // null array throws NullPointerException here.
        int codes = Math.min(mainAxisCodes.length, mainAxisValues.length);

        // init
        if (Configs.USE_JNI) {
            // Both arrays have one slot per pair, so index i in mCodes always matches index i in
            // mValues.
            mCodes = new int[codes];
            mValues = new float[codes];
        }

        // create Sparse
        mAxis = new SparseArray(codes);

        AxisCode axisCode;

        // put main codes and values
        for (int i = 0; i < codes; i++) {
            // A null element in mainAxisCodes throws NullPointerException at getValue().
            axisCode = mainAxisCodes[i];

            if (Configs.USE_JNI) {
                mCodes[i] = axisCode.getValue();
                mValues[i] = mainAxisValues[i];
            }

            // With a duplicate code the SparseArray keeps only the last value, while mCodes and
            // mValues keep every entry.
            mAxis.put(axisCode.getValue(), mainAxisValues[i]);
        }
    }

    /**
     * Create AxisInputEvent from a parcel
     *
     * @param parcel AxisInputEvent
     */
    AxisInputEvent(Parcel parcel) {
        // super
        super(parcel);

        // The count comes first and must equal the number of (int code, float value) pairs that
        // writeToParcel wrote after it.
        int codes = parcel.readInt();
        mAxis = new SparseArray(codes);

        // init
        if (Configs.USE_JNI) {
            mCodes = new int[codes];
            mValues = new float[codes];
        }

        int code;
        float axis;
        for (int i = 0; i < codes; i++) {
            code = parcel.readInt();
            axis = parcel.readFloat();

            mAxis.put(code, axis);

            // The arrays are filled in the parcel's ascending key order, not the order the
            // sender's arrays had.
            if (Configs.USE_JNI) {
                mCodes[i] = code;
                mValues[i] = axis;
            }
        }
    }

    /**
     * Check AxisInputEvent is valid
     *
     * @param axisInputEvent axisInputEvent
     * @return is check ok
     */
    public static boolean check(AxisInputEvent axisInputEvent) {
        // An event with no axes passes. A parcel round trip turns a null device id into "", which
        // also passes.
        return null != axisInputEvent && null != axisInputEvent.mDeviceId;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Get the axis value for the given AxisCode
     *
     * @param axisCode the axis kind by AxisCode
     * @return the current position of the axis or 0 if no axis data is available
     */
    public final float getAxisValue(AxisCode axisCode) {
        // A null code, or an axis this event does not hold, both give 0f.
        return axisCode == null ? 0f : (Float) mAxis.get(axisCode.getValue(), 0f);
    }

    /**
     * Get the axis value for the given axis kind
     *
     * @param axisCode the axis kind
     * @return the current position of the axis or 0 if no axis data is available
     */
    public final float getAxisValue(int axisCode) {
        // Codes not present give 0f, the same as an axis at rest.
        return (Float) mAxis.get(axisCode, 0f);
    }

    /**
     * Get the raw x-coordinate of the movement stick associated with the event.
     *
     * @return xAxis
     */
    public final float getRawX() {
        // No separate raw value is stored, so this always equals getX().
        return getX();
    }

    /**
     * Get the raw y-coordinate of the movement stick associated with the event.
     *
     * @return yAxis
     */
    public final float getRawY() {
        return getY();
    }

    /**
     * Get x axis
     *
     * @return x axis
     */
    public final float getX() {
        return getAxisValue(AxisCode.AXIS_X);
    }

    /**
     * Get y axis
     *
     * @return y axis
     */
    public final float getY() {
        return getAxisValue(AxisCode.AXIS_Y);
    }

    /**
     * Get axis hat x
     *
     * @return hat x axis
     */
    public final float getHatX() {
        return getAxisValue(AxisCode.AXIS_HAT_X);
    }

    /**
     * Get axis hat y
     *
     * @return hat y axis
     */
    public final float getHatY() {
        return getAxisValue(AxisCode.AXIS_HAT_Y);
    }

    /**
     * Get axis left trigger
     *
     * @return left trigger value
     */
    public final float getLTrigger() {
        return getAxisValue(AxisCode.AXIS_L_TRIGGER);
    }

    /**
     * Get axis right trigger
     *
     * @return right trigger value
     */
    public final float getRTrigger() {
        return getAxisValue(AxisCode.AXIS_R_TRIGGER);
    }

    /**
     * Get axis z
     *
     * @return z axis
     */
    public final float getZ() {
        return getAxisValue(AxisCode.AXIS_Z);
    }

    /**
     * Get axis r z
     *
     * @return rz axis
     */
    public final float getRZ() {
        return getAxisValue(AxisCode.AXIS_RZ);
    }

    /**
     * Transform to AxisEvent
     *
     * @param gamepadNumber the gamepad number for axis event
     * @return new AxisEvent
     */
    public final AxisEvent toAxisEvent(GamepadNumber gamepadNumber) {
        // Any of these eight axes missing from this event is passed on as 0f.
        return new AxisEvent(this.mEventTime, gamepadNumber,
                getX(), getY(), getZ(), getRZ(), getHatX(), getHatY(), getLTrigger(), getRTrigger());
    }

    /**
     * Get the axis codes (empty unless Configs.USE_JNI)
     *
     * @return axis codes
     */
    public final int[] getAxisCodes() {
        // This returns the internal array itself, so changes made by a caller show up in this
        // event.
        return mCodes;
    }

    /**
     * Get the axis values (empty unless Configs.USE_JNI)
     *
     * @return axis values
     */
    public final float[] getAxisValues() {
        return mValues;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);

        // Only the SparseArray is written, in ascending key order. mCodes and mValues are rebuilt
        // from these pairs when the event is read back.
        int codes = this.mAxis.size();
        parcel.writeInt(codes);
        for (int i = 0; i < codes; i++) {
            parcel.writeInt(this.mAxis.keyAt(i));
            parcel.writeFloat((Float) this.mAxis.valueAt(i));
        }
    }

}
