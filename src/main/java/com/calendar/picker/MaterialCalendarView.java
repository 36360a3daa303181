/*
 * Month calendar built entirely in code: a header row with previous and next arrows around the
 * title, a weekday row, then six rows of seven day cells. mMonth holds the first day of the shown
 * month, and refresh redraws every cell from it, mMaximum and mSelected. Each day cell carries its
 * CalendarDay as a tag; a tap stores that tag as the selection, redraws and tells the listener.
 * Every setter also redraws.
 */
package com.calendar.picker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calendar.picker.format.DateFormatTitleFormatter;
import com.solriria.driver.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A month of days under a title with arrows to the previous and next month. Tapping a day selects
 * it and tells the listener; days after the maximum date cannot be chosen.
 */
public class MaterialCalendarView extends LinearLayout implements View.OnClickListener {

    /**
     * Headers run Sunday first, matching the DAY_OF_WEEK offset used in refresh.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final TextView mTitle;
    /**
     * Six weeks of cells cover any month; e.g. a 31-day month starting on a Saturday spans six
     * rows.
     */
    private final TextView[] mDays = new TextView[42];
    private final Calendar mMonth = Calendar.getInstance();
    private CalendarDay mSelected;
    private CalendarDay mMaximum;
    private OnDateSelectedListener mListener;
    private DateFormatTitleFormatter mTitleFormatter = new DateFormatTitleFormatter(new SimpleDateFormat("yyyy-MM", Locale.getDefault()));

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = row();
        TextView previous = cell(header, "<");
        mTitle = cell(header, null);
        TextView next = cell(header, ">");
        ((LayoutParams) mTitle.getLayoutParams()).weight = 5;
        previous.setOnClickListener(v -> moveMonth(-1));
        next.setOnClickListener(v -> moveMonth(1));
        LinearLayout week = row();
        for (String name : WEEK) {
            cell(week, name).setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        }
        for (int i = 0; i < mDays.length; i++) {
            // Every seventh cell starts a new row; the others join the last added child, which is
            // that row.
            LinearLayout line = i % 7 == 0 ? row() : (LinearLayout) getChildAt(getChildCount() - 1);
            mDays[i] = cell(line, null);
            mDays[i].setOnClickListener(this);
        }
        // Pinned to day 1 so adding months never clamps, as from January 31 into February, and so
        // refresh can offset from the weekday of the 1st.
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        refresh();
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics())));
        return row;
    }

    private TextView cell(LinearLayout row, String text) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return cell;
    }

    private void moveMonth(int amount) {
        mMonth.add(Calendar.MONTH, amount);
        refresh();
    }

    private void refresh() {
        mTitle.setText(mTitleFormatter.format(CalendarDay.from(mMonth)));
        Calendar day = (Calendar) mMonth.clone();
        // Steps back to the Sunday on or before the 1st: a Wednesday 1st (DAY_OF_WEEK 4) moves by
        // 1 - 4 = -3 days, a Sunday 1st by 0.
        day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
        for (TextView cell : mDays) {
            CalendarDay date = CalendarDay.from(day);
            boolean inMonth = day.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH);
            // Days outside the shown month are blank and disabled; the maximum is inclusive and
            // null means no limit.
            boolean enabled = inMonth && (mMaximum == null || !date.isAfter(mMaximum));
            boolean selected = inMonth && date.equals(mSelected);
            cell.setText(inMonth ? String.valueOf(date.getDay()) : null);
            // Disabled cells keep a tag but get no clicks, so onClick only sees enabled days of
            // the shown month.
            cell.setTag(date);
            cell.setEnabled(enabled);
            cell.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.white : enabled ? R.color.color_333333 : R.color.color_999999));
            cell.setBackgroundColor(selected ? ContextCompat.getColor(getContext(), R.color.color_2da0f0) : Color.TRANSPARENT);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Selects the day and shows its month.
     */
    public void setSelectedDate(Calendar calendar) {
        // Neither is the listener called nor the maximum checked here; only a tap notifies.
        mSelected = CalendarDay.from(calendar);
        mMonth.setTimeInMillis(calendar.getTimeInMillis());
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        refresh();
    }

    public void setMaximumDate(Calendar calendar) {
        // Null removes the limit.
        mMaximum = calendar == null ? null : CalendarDay.from(calendar);
        refresh();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        mListener = listener;
    }

    public void setTitleFormatter(DateFormatTitleFormatter titleFormatter) {
        mTitleFormatter = titleFormatter;
        refresh();
    }

    @Override
    public void onClick(View v) {
        mSelected = (CalendarDay) v.getTag();
        refresh();
        if (mListener != null) {
            // Always reports selected as true.
            mListener.onDateSelected(this, mSelected, true);
        }
    }
}
