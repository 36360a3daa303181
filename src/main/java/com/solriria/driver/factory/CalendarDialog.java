/*
 * Wraps a MaterialCalendarView in a TopBaseDialog and reports each tapped date as a Calendar.
 * onCreateView inflates the layout, preselects today and sets a year-month title format.
 * onInitView then attaches the date listener, so it needs onCreateView to have run first, because
 * that is where the calendar field is assigned. The callback is invoked without a null check, so
 * setOnDateSelectListener must be called before the user can pick a date.
 */
package com.solriria.driver.factory;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.calendar.picker.CalendarDay;
import com.calendar.picker.MaterialCalendarView;
import com.calendar.picker.OnDateSelectedListener;
import com.calendar.picker.format.DateFormatTitleFormatter;
import com.solriria.driver.R;
import com.solriria.driver.dialog.TopBaseDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarDialog extends TopBaseDialog<CalendarDialog> {

    private MaterialCalendarView mMaterialCalendarView;
    private OnDateSelectListener mOnDateSelectListener;

    public CalendarDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View convertView = LayoutInflater.from(context).inflate(R.layout.dialog_calendar, null);
        mMaterialCalendarView = convertView.findViewById(R.id.calendar);
        // Today is selected before the dialog appears, so the view opens on the current month.
        mMaterialCalendarView.setSelectedDate(Calendar.getInstance());
        mMaterialCalendarView.setSelected(true);
        // The title shows a four-digit year and a two-digit month, each followed by its Chinese
        // unit character, in the device's default locale.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
        mMaterialCalendarView.setTitleFormatter(new DateFormatTitleFormatter(formater));
        return convertView;
    }

    @Override
    public void onInitView() {
        mMaterialCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // The selected flag is ignored, so a callback fires for every date change,
                // including a deselection.
                mOnDateSelectListener.onSelected(date.getCalendar());
            }
        });
    }

    public void setOnDateSelectListener(OnDateSelectListener onDateSelectListener) {
        this.mOnDateSelectListener = onDateSelectListener;
    }

    public interface OnDateSelectListener {
        void onSelected(Calendar calendar);
    }
}
