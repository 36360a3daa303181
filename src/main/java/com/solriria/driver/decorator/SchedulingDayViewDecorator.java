/*
 * Decorates the Material date picker by drawing a dot under each day cell. It formats the picker's
 * year, zero-based month and day as yyyy-MM-dd, asks SchedulingDataHolder for the dot type, and
 * returns a red or yellow drawable, or null for no dot. Both drawables are loaded lazily from
 * resources and cached per instance. initialize preloads them, and getCompoundDrawableBottom loads
 * them again if they are still null, for example in an instance rebuilt from a Parcel, which
 * carries no state.
 */
package com.solriria.driver.decorator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.solriria.driver.R;
import com.google.android.material.datepicker.DayViewDecorator;

import java.util.Locale;

/**
 * 排班日历日期装饰器
 * 在有排班的日期底部显示红点标记，仅休息的日期显示黄点标记
 */
public class SchedulingDayViewDecorator extends DayViewDecorator {

    private Drawable mRedDotDrawable;
    private Drawable mYellowDotDrawable;

    public SchedulingDayViewDecorator() {
    }

    protected SchedulingDayViewDecorator(Parcel in) {
        // 空的 Parcel 构造
    }

    @Override
    public void initialize(Context context) {
        super.initialize(context);
        initRedDrawable(context);
        initYellowDrawable(context);
    }

    private void initRedDrawable(Context context) {
        if (mRedDotDrawable == null) {
            mRedDotDrawable = ContextCompat.getDrawable(context, R.drawable.shape_red_dot);
            // Bounds are set to the intrinsic size only while they are still empty, so a size that
            // was already set is kept.
            if (mRedDotDrawable != null && mRedDotDrawable.getBounds().isEmpty()) {
                mRedDotDrawable.setBounds(0, 0, mRedDotDrawable.getIntrinsicWidth(), mRedDotDrawable.getIntrinsicHeight());
            }
        }
    }

    private void initYellowDrawable(Context context) {
        if (mYellowDotDrawable == null) {
            mYellowDotDrawable = ContextCompat.getDrawable(context, R.drawable.shape_yellow_dot);
            if (mYellowDotDrawable != null && mYellowDotDrawable.getBounds().isEmpty()) {
                mYellowDotDrawable.setBounds(0, 0, mYellowDotDrawable.getIntrinsicWidth(), mYellowDotDrawable.getIntrinsicHeight());
            }
        }
    }

    @Override
    public Drawable getCompoundDrawableBottom(Context context, int year, int month, int day, boolean valid, boolean today) {
        // The picker's month is zero-based, so month 0 and day 5 come out as the four-digit year
        // followed by -01-05, the same pattern used for the keys stored in SchedulingDataHolder.
        String formattedDate = String.format(
                Locale.getDefault(),
                "%04d-%02d-%02d",
                year, month + 1, day
        );

        int dotType = SchedulingDataHolder.getInstance().getDateDotType(formattedDate);
        if (dotType == SchedulingDataHolder.DOT_TYPE_RED) {
            initRedDrawable(context);
            return mRedDotDrawable;
        } else if (dotType == SchedulingDataHolder.DOT_TYPE_YELLOW) {
            initYellowDrawable(context);
            return mYellowDotDrawable;
        }

        // Days that are in neither set get no bottom drawable.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 空实现
    }

    public static final Parcelable.Creator<SchedulingDayViewDecorator> CREATOR = new Parcelable.Creator<SchedulingDayViewDecorator>() {
        @Override
        public SchedulingDayViewDecorator createFromParcel(Parcel in) {
            return new SchedulingDayViewDecorator(in);
        }

        @Override
        public SchedulingDayViewDecorator[] newArray(int size) {
            return new SchedulingDayViewDecorator[size];
        }
    };
}
