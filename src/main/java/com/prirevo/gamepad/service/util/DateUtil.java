/*
 * Produces date strings in a fixed GMT+08:00 time zone, so the device's default zone does not
 * change them.
 */
package com.prirevo.gamepad.service.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public final class DateUtil {
    /**
     * 根据偏移量得到时间
     */
    public static String getDateByOffset(int offset) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        final Calendar psc = Calendar.getInstance();
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        try {
            // The fixed base parses with its matching pattern, so the null return is only a
            // fallback; Calendar.add rolls over months and years, and offset -1 yields the day
            // before the base.
            psc.setTime(sdf.parse("20140808"));
            psc.add(Calendar.DATE, offset);
            String dateTime = sdf.format(psc.getTime());
            return dateTime;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 时间格式化
     */
    public static String formatTimestamp(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        final Calendar psc = Calendar.getInstance();
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        psc.setTimeInMillis(timestamp);
        // Minutes are the finest unit shown; seconds and milliseconds of the timestamp are
        // dropped.
        return sdf.format(psc.getTime());
    }
}
