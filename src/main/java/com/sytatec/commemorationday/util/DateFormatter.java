/*
 * Both methods build a new SimpleDateFormat for each call in the Chinese locale, so MM and dd are
 * zero-padded and EEEE gives 星期 names.
 */
package com.sytatec.commemorationday.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The date label: formatDate(d) + formatWeekday(d) reads 2026年12月15日 星期二. */
public class DateFormatter {

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(date);
    }

    public static String formatWeekday(Date date) {
        return new SimpleDateFormat(" EEEE", Locale.CHINA).format(date);
    }
}
