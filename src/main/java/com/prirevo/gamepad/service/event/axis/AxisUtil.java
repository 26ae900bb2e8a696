/*
 * Maps a 0–255 stick reading to a signed axis value in -1..1, and divides other values by 127.
 */
package com.prirevo.gamepad.service.event.axis;

public final class AxisUtil {
    /**
     * 将摇杆原始值（0~255）转换为轴值
     */
    public static float toAxisValue(int state) {
        Float f = new Float(state);
        // Values above 127 use 128 as zero, others use 127, so 255 gives 1.0, 128 and 127 give 0,
        // and 0 gives -1.0.
        return f > 127 ? (f - 128) / 127 : (f - 127) / 127 ;

    }

    public static float toUnitValue(int value) {
        Float f = new Float(value);
        return f / 127;
    }


}
