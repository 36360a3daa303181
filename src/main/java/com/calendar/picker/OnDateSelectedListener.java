/*
 * Receives a tapped day; the calendar view passes selected as true.
 */
package com.calendar.picker;

import androidx.annotation.NonNull;

public interface OnDateSelectedListener {
    void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected);
}
