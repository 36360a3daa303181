/*
 * Shows a month calendar in a dialog and reports each tapped day. The caller sets the latest
 * allowed day, an opening day and a listener before showing. onInitView reads them once to set up
 * the view, and onDateSelected stores the tapped day and forwards its year, month and day.
 */
package com.solriria.driver.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.calendar.picker.CalendarDay;
import com.calendar.picker.MaterialCalendarView;
import com.calendar.picker.OnDateSelectedListener;
import com.calendar.picker.format.DateFormatTitleFormatter;
import com.solriria.driver.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A month calendar (layout dialog_calendar, the same view as factory.CalendarDialog) that hands the
 * tapped day to the listener; the month is zero-based.
 */
public class CalendarDialog extends BaseDialog implements OnDateSelectedListener {

    /**
     * Read only in onInitView, so it must be set before the dialog is shown.
     */
    private Calendar mMax;
    private Calendar mMoveCalendar;
    /**
     * The tapped day wins over mMoveCalendar when the view is built, so a reopened dialog shows
     * the last choice.
     */
    private Calendar mSelectDay;
    private OnCalendarDateListener mOnCalendarDateListener;

    public static CalendarDialog newInstance(Context context, boolean canceledOnTouchOutside) {
        CalendarDialog dialog = new CalendarDialog();
        dialog.mCanceledOnTouchOutside = canceledOnTouchOutside;
        return dialog;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        MaterialCalendarView calendarView = findViewById(R.id.calendar);
        // The title pattern is a four-digit year, then a two-digit month, with the 年 and 月
        // characters in between and after.
        calendarView.setTitleFormatter(new DateFormatTitleFormatter(new SimpleDateFormat("yyyy年MM月", Locale.getDefault())));
        calendarView.setMaximumDate(mMax);
        // The opening day is the selected day, else the move day, else today.
        Calendar day = mSelectDay != null ? mSelectDay : mMoveCalendar;
        calendarView.setSelectedDate(day != null ? day : Calendar.getInstance());
        calendarView.setOnDateChangedListener(this);
    }

    /**
     * Days after this one cannot be chosen.
     */
    public CalendarDialog setMax(Calendar max) {
        mMax = max;
        return this;
    }

    /**
     * The day the calendar opens on while none is selected.
     */
    public CalendarDialog setMoveCalendar(Calendar moveCalendar) {
        mMoveCalendar = moveCalendar;
        return this;
    }

    public void setSelectDay(Calendar selectDay) {
        mSelectDay = selectDay;
    }

    public void setOnCalendarDateListener(OnCalendarDateListener onCalendarDateListener) {
        mOnCalendarDateListener = onCalendarDateListener;
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Stored before the listener runs, so the dialog keeps the choice even when no listener is
        // set.
        mSelectDay = date.getCalendar();
        if (mOnCalendarDateListener != null) {
            mOnCalendarDateListener.onSelectDate(date.getYear(), date.getMonth(), date.getDay());
        }
    }

    /**
     * An empty default body, so a subclass that does not override it ignores taps.
     */
    public static class OnCalendarDateListener {
        public void onSelectDate(int year, int month, int day) {
        }
    }
}
