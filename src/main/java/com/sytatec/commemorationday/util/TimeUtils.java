/*
 * Formats instants with fresh SimpleDateFormat objects in the Chinese locale and reduces an
 * instant to its milliseconds since local midnight.
 */
package com.sytatec.commemorationday.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    public static String formatTimeOfDay(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
    }

    /**
     * The time of day in ms, counted with the zone's raw offset as the add screen's startOfDay is,
     * so that startOfDay(day) + toMillisOfDay(time) is that day at that time.
     */
    public static long toMillisOfDay(Date date) {
        long day = 1000 * 60 * 60 * 24;
        // With a raw offset of 28,800,000 ms, a getTime() of 0 gives 28,800,000, which is 08:00;
        // daylight saving is not counted.
        return (date.getTime() + TimeZone.getDefault().getRawOffset()) % day;
    }
}
