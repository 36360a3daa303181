/*
 * Formats a CalendarDay as title text by passing its local-midnight Date to the given DateFormat;
 * the calendar view calls it on every refresh.
 */
package com.calendar.picker.format;

import com.calendar.picker.CalendarDay;

import java.text.DateFormat;

/**
 * Month title of the calendar, written with the given format.
 */
public class DateFormatTitleFormatter {

    private final DateFormat mDateFormat;

    public DateFormatTitleFormatter(DateFormat dateFormat) {
        mDateFormat = dateFormat;
    }

    public CharSequence format(CalendarDay day) {
        return mDateFormat.format(day.getDate());
    }
}
