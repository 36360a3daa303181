/*
 * Immutable day value of year, zero-based month and day of month, stored without range checks. It
 * converts to and from Calendar and compares days field by field, with equals and hashCode over
 * the same three fields.
 */
package com.calendar.picker;

import java.util.Calendar;
import java.util.Date;

/**
 * One day of the calendar; the month is zero-based as in Calendar.
 */
public class CalendarDay {

    private final int year;
    private final int month;
    private final int day;

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarDay from(Calendar calendar) {
        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        // Clearing zeroes the time fields, so equal days give equal Dates at local midnight.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    public Date getDate() {
        return getCalendar().getTime();
    }

    public boolean isAfter(CalendarDay other) {
        // Strictly later, so a tie returns false; e.g. March 1 against February 28 of one year
        // differs at month, and 2 > 1.
        return year != other.year ? year > other.year : month != other.month ? month > other.month : day > other.day;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && ((CalendarDay) o).year == year && ((CalendarDay) o).month == month && ((CalendarDay) o).day == day;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 31 + day;
    }
}
