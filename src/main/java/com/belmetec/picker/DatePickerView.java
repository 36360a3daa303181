/*
 * Shows a selection view inside the base picker's content container. The constructor inflates the
 * layout, tags the submit and cancel buttons, routes both to this click handler, and wraps the
 * wheel area in a WheelDate. init passes the caller's list to the wheels along with the current
 * hour and minute, and keeps the list. On submit, the three selected indexes and that same list go
 * to the registered listener. Either button then closes the view, so init should run before a
 * submit can be reported.
 */
package com.belmetec.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belmetec.picker.view.BasePickerView;
import com.belmetec.picker.view.WheelDate;

import java.util.Calendar;
import java.util.List;

/**
 * 时间选择器
 */
public class DatePickerView extends BasePickerView implements View.OnClickListener {
    /**
     * The tag on each button lets one onClick tell them apart; any tag other than cancel is
     * treated as submit.
     */
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";
    private TextView tvTitle;
    private OnDateTimeListener dateTimeListener;
    private WheelDate wheelDate;
    /**
     * Stays null until init runs.
     */
    private List<String> dateTimes;//年月日 + 时间 list 封装的数组

    public DatePickerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_date, contentContainer);
        // -----确定和取消按钮
        View btnSubmit = findViewById(R.id.btnSubmit);
        // Only these two buttons register this listener, and both get a String tag, so the cast
        // and equals in onClick never see a null tag.
        btnSubmit.setTag(TAG_SUBMIT);
        View btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // ----时间转轮
        final View timePickerView = findViewById(R.id.timepicker);
        wheelDate = new WheelDate(timePickerView);
    }

    //参数为 年月日 + 时间 list 封装的数组
    public void  init(List<String> list) {
        // HOUR_OF_DAY gives 0–23, so the hour handed to setPicker is in 24-hour form.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour  = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        wheelDate.setPicker(list,hour,minute);
        this.dateTimes = list;
    }

    public void setCyclic(boolean cyclic) {
        wheelDate.setCyclic(cyclic);
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
        } else {
            // With no listener set, submit just closes without reporting anything.
            if (dateTimeListener != null) {
                dateTimeListener.onDateSelect(wheelDate.getSelectionOne() , wheelDate.getSelectionTwo(),wheelDate.getSelectionThree() , dateTimes);
            }
            dismiss();
            return;
        }

    }

    public void setDateTimeListener(OnDateTimeListener dateTimeListener) {
        this.dateTimeListener = dateTimeListener;
    }

    public void setTitle(String title) {
        this.tvTitle.setText(title);
    }

    /**
     * dateTimes is the list stored by init, returned unchanged so the receiver can turn dateIndex
     * back into an entry.
     */
    public interface OnDateTimeListener{
        public void onDateSelect(int dateIndex,int hourIndex ,int minuteIndex ,List<String> dateTimes);//dateIndex 日期的索引 , hourIndex 小时的索引 , minuteIndex 分钟的索引
    }
}
