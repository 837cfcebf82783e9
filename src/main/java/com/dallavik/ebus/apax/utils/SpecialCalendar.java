/*
 * Calendar arithmetic for a month view; the methods are independent and hold no state.
 */
package com.dallavik.ebus.apax.utils;

import java.util.Calendar;

/**
 * 日历计算：闰年、每月天数、每月一号是星期几
 */
public class SpecialCalendar {

    public boolean isLeapYear(int year) {
        // Gregorian rule: 2000 and 2024 are leap years, 1900 is not.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /**
     * month 为 1-12；0 按上一年的 12 月算
     */
    public int getDaysOfMonth(boolean isLeapyear, int month) {
        switch (month) {
            case 2:
                return isLeapyear ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            // Any other month, including 0 and values outside 1-12, returns 31.
            default:
                return 31;
        }
    }

    /**
     * 某月一号是星期几，0 为星期日
     */
    public int getWeekdayOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        // clear drops the current time fields first; Calendar months are 0-based, hence month - 1.
        cal.set(year, month - 1, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0-6.
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
