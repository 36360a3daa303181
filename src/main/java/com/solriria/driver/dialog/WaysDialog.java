/*
 * Edits one stop in a dialog: its address, arrival date, arrival time and remark. The address is
 * either typed or picked from a list screen or a map screen, and both screens are launched through
 * one activity-result launcher. The picked stop is kept as the address field's tag, and its name
 * gets a rounded highlight when it has coordinates. As a TextWatcher, the dialog wipes a picked
 * address once the user edits it, so retyped text is not paired with the picked coordinates. On
 * confirm, the fields are written into the stop passed to setStop, the dialog closes and the
 * confirm listener runs.
 */
package com.solriria.driver.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.solriria.driver.R;
import com.solriria.driver.activity.BaseActivity;
import com.solriria.driver.activity.ListStopActivity;
import com.solriria.driver.activity.ListStopMapActivity;
import com.solriria.driver.factory.RoundBackGroundColorSpan;
import com.solriria.driver.utils.DateUtil;
import com.work.api.open.model.client.OpenStop;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WaysDialog
        extends BaseDialog
        implements TextWatcher {

    /**
     * Host activity that shows the list-or-map choice popup and starts the map picker. It is read
     * only when the stop selector is tapped, so setActivity must run before that.
     */
    private BaseActivity mActivity;

    private View.OnClickListener onConfirmListener;

    private EditText mAddress, mDate, mTime, mRemark;

    /**
     * Stop being edited. setStop replaces this default, and confirm writes into the same object in
     * place, so a caller keeping the reference passed to setStop sees the new values.
     */
    private OpenStop mStop = new OpenStop();

    /**
     * Only stored and returned here; nothing in this dialog reads it.
     */
    private View mConvertView;

    /**
     * Both pickers are built lazily on the first tap and reused afterwards.
     */
    private TimePickerView mStartTimePicker;
    private CalendarDialog mStartDateDialog;

    /**
     * Shared by the list picker and the map picker; its callback reads the stop from whichever
     * extra key the returning screen used.
     */
    private ActivityResultLauncher<Intent> mStopLauncher;

    public void setActivity(BaseActivity activity) {
        mActivity = activity;
    }

    /**
     * Shows the stop's name, or its address when the name is empty, and puts the stop in the tag
     * so confirm can read its coordinates. The highlight is applied only when latitude, longitude
     * and the shown text are all non-empty; for example, a stop with a name but an empty latitude
     * is shown as plain text. Once the watcher is registered, setText fires afterTextChanged, so
     * callers that need the text kept set the stop's clear flag to false first.
     */
    private void setAddress(OpenStop stop) {
        String name = stop.getStopName();
        if (TextUtils.isEmpty(name)) {
            name = stop.getAddress();
        }
        if (!TextUtils.isEmpty(stop.getLat())
                && !TextUtils.isEmpty(stop.getLng())
                && !TextUtils.isEmpty(name)) {
            int length = name.length();
            SpannableString spanString = new SpannableString(name);
            spanString.setSpan(new RoundBackGroundColorSpan(ContextCompat.getColor(getDialogContext(), R.color.color_f1f9ff),
                    ContextCompat.getColor(getDialogContext(), R.color.color_2da0f0)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Keeps the text black on top of the highlight span.
            spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            mAddress.setText(spanString);
        } else {
            mAddress.setText(name);
        }

        // Moves the cursor to the end of the new text.
        mAddress.setSelection(mAddress.getText().length());
        mAddress.setTag(stop);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The launcher is registered here, in onCreate, because the activity-result API requires
        // registration before the fragment is started.
        mStopLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    Intent data = result.getData();
                    if (data != null) {
                        // The list screen's key is checked first, then the map screen's. A result
                        // with no data, or with neither extra, changes nothing.
                        OpenStop stop = (OpenStop) data.getSerializableExtra("StickyRecyclerActivity");
                        if (stop == null) {
                            stop = (OpenStop) data.getSerializableExtra("ListStopMapActivity");
                        }
                        if (stop != null) {
                            // With the flag false, the afterTextChanged caused by setAddress only
                            // re-arms the flag instead of wiping the newly picked address.
                            stop.setClearLatLng(false);
                            mAddress.setTag(stop);
                            // stop is reassigned above, so a final copy is needed for the lambda
                            // to capture it.
                            OpenStop selected = stop;
                            mAddress.post(() -> setAddress(selected));
                        }
                    }
                });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onInitView() {
        super.onInitView();

        mAddress = findViewById(R.id.ways_address);
        mDate = findViewById(R.id.ways_date);
        mTime = findViewById(R.id.ways_time);
        mRemark = findViewById(R.id.remark);
    }

    @Override
    public void onInitValue() {
        super.onInitValue();

        // The watcher is added only after the initial text is set, so filling the fields from
        // mStop does not trigger the clearing logic in afterTextChanged.
        mAddress.post(() -> {
            setAddress(mStop);

            mDate.setText(mStop.getArrDate());
            mTime.setText(mStop.getArrTime());
            mRemark.setText(mStop.getArrRemark());

            mAddress.addTextChangedListener(this);
        });

        findViewById(R.id.select_stop_ways)
                .setOnClickListener(view -> {
                    List<String> items = new ArrayList<>();
                    items.add(getString(R.string.activity_liststop));
                    items.add(getString(R.string.label_map_point));
                    mActivity.showPickerPopup(items,
                            (parent, view1, position, id) -> {
                                // Position 0 opens the stop list and any other position opens the
                                // map picker; both deliver their result to mStopLauncher.
                                if (position == 0) {
                                    mStopLauncher.launch(new Intent(getDialogContext(), ListStopActivity.class));
                                } else {
                                    ListStopMapActivity.start(mActivity, mStopLauncher);
                                }
                            });
                });

        mDate.setOnClickListener(view -> {
            if (mStartDateDialog == null) {
                mStartDateDialog = CalendarDialog.newInstance(getDialogContext(), false);
                mStartDateDialog.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                    @Override
                    public void onSelectDate(int year, int month, int day) {
                        super.onSelectDate(year, month, day);

                        // The month is passed on plus one, so a month value of 0 is formatted as
                        // month 1.
                        String time = DateUtil.getYYYMMDDForStr(year, month + 1, day);
                        mDate.setText(time);

                        mStartDateDialog.dismiss();
                    }
                });
            }

            // The current text is parsed back to a time so the calendar opens on the date already
            // in the field.
            String date = mDate.getText().toString().trim();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(DateUtil.getLongTime(date));
            mStartDateDialog.setSelectDay(calendar);
            mStartDateDialog.show(getChildFragmentManager(), "s_d_date");
        });

        mTime.setOnClickListener(view -> {
            if (mStartTimePicker == null) {
                // The chosen time is written as hours and minutes. The type array turns on only
                // the fourth and fifth columns, hour and minute, of the picker's year-to-second
                // layout.
                mStartTimePicker = new TimePickerBuilder(getDialogContext(), (date, v) ->
                        mTime.setText(DateUtil.getHHmm(date.getTime())))
                        .setTitleText(getString(R.string.label_expense_time))
                        .setType(new boolean[]{false, false, false, true, true, false})
                        .setSubmitColor(ContextCompat.getColor(getDialogContext(), R.color.defaultColorPrimary))
                        .setCancelColor(ContextCompat.getColor(getDialogContext(), R.color.defaultColorPrimary))
                        .isDialog(true)
                        .build();

                // Stretches the picker container across the full width and pins both it and its
                // dialog window to the bottom edge.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM);
                params.leftMargin = 0;
                params.rightMargin = 0;
                mStartTimePicker.getDialogContainerLayout().setLayoutParams(params);
                Window window = mStartTimePicker.getDialog().getWindow();
                if (window != null) {
                    window.setGravity(Gravity.BOTTOM);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
            mStartTimePicker.show();
        });

        findViewById(R.id.cancel)
                .setOnClickListener(view -> {
                    dismiss();
                });

        findViewById(R.id.confirm)
                .setOnClickListener(view -> {
                    // The address text is required; an empty field shows an error and leaves mStop
                    // unchanged.
                    String address = mAddress.getText().toString();
                    if (TextUtils.isEmpty(address)) {
                        ToastUtil.error(getDialogContext(), R.string.hint_add_scheduling_travel_ways);
                        return;
                    }
                    // The shown text is stored as the address, so when a picked stop had a name,
                    // that name becomes the address.
                    mStop.setAddress(address);

                    // The tag holds the stop last picked or set, or the coordinate-less stop left
                    // by afterTextChanged. In that last case, mStop's coordinates are replaced by
                    // those of a fresh OpenStop.
                    OpenStop stop = (OpenStop) mAddress.getTag();
                    if (stop != null) {
                        mStop.setLat(stop.getLat());
                        mStop.setLng(stop.getLng());
                    }
                    mStop.setArrDate(mDate.getText().toString());
                    mStop.setArrTime(mTime.getText().toString());
                    mStop.setArrRemark(mRemark.getText().toString());

                    // The dialog is dismissed before the listener runs, and mStop is already
                    // updated when the listener sees it.
                    dismiss();
                    if (onConfirmListener != null) {
                        onConfirmListener.onClick(view);
                    }
                });
    }

    /**
     * Returns this so the call can be chained.
     */
    public WaysDialog setOnConfirmListener(View.OnClickListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    @Override
    public float widthRatio() {
        return 1.0f;
    }

    /**
     * The fields are filled from mStop in onInitValue, so this must be called before then to show
     * an existing stop.
     */
    public void setStop(OpenStop stop) {
        mStop = stop;
    }

    public OpenStop getStop() {
        return mStop;
    }

    public void setConvertView(View convertView) {
        mConvertView = convertView;
    }

    public View getConvertView() {
        return mConvertView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The first edit after a pick only re-arms the flag. A later edit of text that still carries
     * coordinates drops the coordinates (the tag becomes a stop without them) and clears the text,
     * so a picked place cannot be partly retyped. The setText(null) call runs this method again,
     * but by then the coordinates are empty, so it stops.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        OpenStop stop = (OpenStop) mAddress.getTag();
        if (stop != null) {
            if (!stop.isClearLatLng()) {
                stop.setClearLatLng(true);
                return;
            }

            if (!TextUtils.isEmpty(stop.getLat()) && !TextUtils.isEmpty(stop.getLng())) {
                // A fresh stop without coordinates takes the tag, so the stop handed to setStop
                // loses its coordinates only when confirm is pressed.
                stop = new OpenStop();
                stop.setClearLatLng(true);
                mAddress.setTag(stop);
                mAddress.setText(null);
            }
        }
    }
}
