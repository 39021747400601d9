/*
 * Sets an ICU ChineseCalendar to the given instant and reads the cycle year, month, leap flag and
 * day from it, spelling each with the character tables.
 */
package com.sytatec.commemorationday.util;

import android.icu.util.ChineseCalendar;

import java.util.Date;

/** A day in the Chinese lunar calendar: 丙午年 and 冬月初七. */
public class LunarDate {
    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] TENS = {"初", "十", "廿"};

    private ChineseCalendar calendar = new ChineseCalendar();

    public LunarDate(Date date) {
        calendar.setTime(date);
    }

    /** YEAR counts 1 to 60 in the cycle, 1 being 甲子. */
    public String getGanZhiYear() {
        // Shifting to 0 to 59 lets both cycles be indexed: YEAR 43 gives 42, stem 42 % 10 = 2 (丙)
        // and branch 42 % 12 = 6 (午).
        int year = calendar.get(ChineseCalendar.YEAR) - 1;
        return "" + STEMS.charAt(year % 10) + BRANCHES.charAt(year % 12) + "年";
    }

    @Override
    public String toString() {
        int day = calendar.get(ChineseCalendar.DAY_OF_MONTH);
        String leap = calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "";
        // The tens pick the prefix and the units the digit, so 7 gives 初七 and 21 gives 廿一; 10, 20
        // and 30 are named apart because the rule would give 十十, 廿十 and an index past TENS.
        String dayName = day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十" : TENS[day / 10] + DIGITS[day % 10];
        // MONTH counts from 0, so 0 is 正 and 10 is 冬.
        return leap + MONTHS[calendar.get(ChineseCalendar.MONTH)] + "月" + dayName;
    }
}
