/*
 * Unit checks of two date helpers, run under Robolectric: the text LunarDate gives for Gregorian
 * days around a leap month and a lunar new year, and TimeUtils.toMillisOfDay in a zone east of
 * UTC.
 */
package com.sytatec.commemorationday;

import static org.junit.Assert.assertEquals;

import com.sytatec.commemorationday.util.LunarDate;
import com.sytatec.commemorationday.util.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateRulesTest {

    private static String lunar(int year, int month, int day) {
        LunarDate date = new LunarDate(new GregorianCalendar(year, month, day).getTime());
        // Each expected string is the cyclic year name followed by the date's toString.
        return date.getGanZhiYear() + date;
    }

    @Test
    public void lunarDateNamesLeapMonthsAndTurnsTheYear() {
        assertEquals("癸卯年闰二月十一", lunar(2023, Calendar.APRIL, 1));
        assertEquals("乙巳年腊月廿九", lunar(2026, Calendar.FEBRUARY, 16));
        assertEquals("丙午年正月初一", lunar(2026, Calendar.FEBRUARY, 17));
        assertEquals("丙午年八月二十", lunar(2026, Calendar.SEPTEMBER, 30));
    }

    /** East of UTC, a local 00:30 lies on the UTC day before: the time of day must still be 00:30. */
    @Test
    public void timeOfDayCountsInTheLocalZone() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is process-wide, so the finally block restores it for the tests that
        // run later.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            Date halfPastMidnight = new GregorianCalendar(2026, Calendar.DECEMBER, 15, 0, 30).getTime();
            // 00:30 is 30 × 60 × 1000 = 1,800,000 ms after local midnight.
            assertEquals(30 * 60 * 1000, TimeUtils.toMillisOfDay(halfPastMidnight));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
