// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): a date/time picker dialog of NumberPickers.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.Locale;

/**
 * A wheel per column that the builder's type shows (year, month, day, hour, minute, second), set to
 * the time of building; 确定 hands the date chosen to the listener (columns not shown keep that
 * time), 取消 closes. The wheels keep their values between shows.
 */
public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};
    private static final int START_YEAR = 1900, END_YEAR = 2100;

    private final Dialog mDialog;
    private final LinearLayout mContainer;
    private final NumberPicker[] mWheels = new NumberPicker[FIELDS.length];
    private final Calendar mTime = Calendar.getInstance();

    public TimePickerView(TimePickerBuilder builder) {
        Context context = builder.context;
        float dp = context.getResources().getDisplayMetrics().density;
        mTime.set(Calendar.MILLISECOND, 0);

        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button(context, "取消", builder.cancelColor, dp);
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        TextView submit = button(context, "确定", builder.submitColor, dp);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        mContainer.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            String unit = UNITS[i];
            wheel.setFormatter(value -> String.format(Locale.getDefault(), "%02d%s", value, unit));
            if (i == 0) {
                wheel.setMinValue(START_YEAR);
                wheel.setMaxValue(END_YEAR);
            } else if (i == 1) {
                wheel.setMinValue(1);
                wheel.setMaxValue(12);
            } else if (i == 2) {
                wheel.setMinValue(1);
            } else {
                wheel.setMinValue(0);
                wheel.setMaxValue(i == 3 ? 23 : 59);
            }
            int value = mTime.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            if (i == 2) {
                wheel.setMaxValue(mTime.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            wheel.setValue(value);
            if (i < 2) {
                wheel.setOnValueChangedListener((picker, oldVal, newVal) -> fitDays());
            }
            mWheels[i] = wheel;
            if (i < builder.type.length && builder.type[i]) {
                wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        mContainer.addView(wheels);

        FrameLayout root = new FrameLayout(context);
        root.addView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, builder.dialog ? Gravity.CENTER : Gravity.BOTTOM));
        // A Dialog is built in both modes here, whereas the library shows the bottom panel inside
        // the activity's decor view and makes a Dialog only in dialog mode.
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null && !builder.dialog) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        cancel.setOnClickListener(v -> mDialog.dismiss());
        submit.setOnClickListener(v -> {
            Calendar chosen = (Calendar) mTime.clone();
            chosen.set(Calendar.DAY_OF_MONTH, 1);
            for (int i = 0; i < FIELDS.length; i++) {
                if (mWheels[i].getParent() != null) {
                    chosen.set(FIELDS[i], mWheels[i].getValue() - (i == 1 ? 1 : 0));
                } else if (i == 2) {
                    chosen.set(Calendar.DAY_OF_MONTH, Math.min(mTime.get(Calendar.DAY_OF_MONTH),
                            chosen.getActualMaximum(Calendar.DAY_OF_MONTH)));
                }
            }
            mDialog.dismiss();
            builder.listener.onTimeSelect(chosen.getTime(), v);
        });
    }

    private static TextView button(Context context, String text, int color, float dp) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setPadding((int) (16 * dp), (int) (12 * dp), (int) (16 * dp), (int) (12 * dp));
        return button;
    }

    /** The day wheel goes to the last day of the month and year chosen. */
    private void fitDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(mWheels[0].getValue(), mWheels[1].getValue() - 1, 1);
        mWheels[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void show() {
        mDialog.show();
    }

    public ViewGroup getDialogContainerLayout() {
        return mContainer;
    }

    /**
     * This is never null here, while the library gives null unless isDialog(true) was set.
     */
    public Dialog getDialog() {
        return mDialog;
    }
}
