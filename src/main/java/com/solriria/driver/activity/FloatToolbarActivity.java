/*
 * Keeps two Calendar fields for the start and end of the date range, plus an offset into the paged
 * results. Subclasses read all three through getters in their requestData. onInitView builds the
 * date bar and the list, and asks onAdapter and onHeaderView for the adapter and an optional
 * header. onInitValue then triggers a refresh, which resets the offset, empties the adapter and
 * calls requestData. Each pull up advances the offset by getLength before requesting again. A date
 * change, or a ReloadCode result from another screen, triggers the refresh path again.
 */
package com.solriria.driver.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pull.refresh.PullToRefreshBase;
import com.solriria.driver.R;
import com.solriria.driver.utils.Constants;
import com.solriria.driver.utils.DateUtil;

import java.util.Calendar;

/**
 * 按日期范围分页的列表页：顶部一条起止日期，下面是下拉刷新列表（头部 onHeaderView、适配器 onAdapter）。
 * 下拉或改日期从第一页重新请求，滚动到底部请求下一页（offset 加 length）。
 * 布局 activity_xxx 里有放列表的 container 和隐藏的 add 按钮。
 */
public abstract class FloatToolbarActivity<A extends BaseQuickAdapter> extends BaseActivity implements View.OnClickListener {

    /**
     * The page size, exposed through getLength. Pull up uses getLength, so a subclass overriding
     * it changes the step too.
     */
    private static final int LENGTH = 20;

    private A mAdapter;
    /**
     * Index of the first row of the page being requested: 0, then 20, then 40 with the default
     * length.
     */
    private int mOffset = 0;
    /**
     * Both calendars start at the current moment, and onInitView then moves the start to day 1. On
     * the 5th of a month, the range opens as day 1 to day 5 of that month.
     */
    private final Calendar mStartDate = Calendar.getInstance();
    private final Calendar mEndDate = Calendar.getInstance();
    private TextView mStartView;
    private TextView mEndView;

    /**
     * 列表的适配器
     */
    protected abstract A onAdapter();

    /**
     * 列表头部，没有时为 null
     */
    protected View onHeaderView() {
        return null;
    }

    /**
     * 按 getStartDate/getEndDate、getOffset/getLength 请求一页
     */
    protected void requestData() {
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        // 默认本月一日到今天
        mStartDate.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout container = findViewById(R.id.container);
        container.addView(createDateBar());
        container.addView(createRefreshRecyclerView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // onAdapter is called once, after the list view exists. Any header is attached before the
        // adapter is set on the list.
        mAdapter = onAdapter();
        View header = onHeaderView();
        if (header != null) {
            mAdapter.addHeaderView(header);
        }
        getRecyclerView().setAdapter(mAdapter);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        doPullRefreshing();
    }

    private View createDateBar() {
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_10);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER);
        bar.setBackgroundColor(Color.WHITE);
        bar.setPadding(padding, padding, padding, padding);
        mStartView = createDateView();
        mEndView = createDateView();
        TextView to = new TextView(this);
        to.setText("至");
        to.setPadding(padding, 0, padding, 0);
        bar.addView(mStartView);
        bar.addView(to);
        bar.addView(mEndView);
        // Fills both labels now, so they show the initial range before the user picks a date.
        updateDateBar();
        return bar;
    }

    private TextView createDateView() {
        TextView view = new TextView(this);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(ContextCompat.getColor(this, R.color.color_2da0f0));
        view.setOnClickListener(this);
        return view;
    }

    private void updateDateBar() {
        mStartView.setText(getStartDate());
        mEndView.setText(getEndDate());
    }

    @Override
    public void onClick(View view) {
        if (view == mStartView || view == mEndView) {
            // Points the dialog at the calendar of the tapped end. The callback then changes that
            // calendar in place.
            Calendar date = view == mStartView ? mStartDate : mEndDate;
            new DatePickerDialog(this, (picker, year, month, day) -> {
                // DatePickerDialog months are zero-based, like Calendar's, so they pass straight
                // through. If the end is day 10 and day 15 is picked as the start, the end moves
                // to day 15 as well. Picking an end before the start moves the start in the same
                // way.
                date.set(year, month, day);
                // 起始不晚于结束
                if (mStartDate.after(mEndDate)) {
                    (date == mStartDate ? mEndDate : mStartDate).setTimeInMillis(date.getTimeInMillis());
                }
                // Every pick updates the labels and reloads from the first page, even if the same
                // date was chosen.
                updateDateBar();
                doPullRefreshing();
            }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        // Reset before requestData so the subclass asks for the first page. The adapter is emptied
        // and paging is switched back on for the new range.
        mOffset = 0;
        mAdapter.clear();
        setMore(true);
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        super.onPullUpToRefresh(refreshView);
        // Advanced before the request, so with length 20 the second page asks for offset 20.
        mOffset += getLength();
        requestData();
    }

    /**
     * 详情、新增等页面有改动（ReloadCode）时重新加载
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any ReloadCode result triggers a refresh, whatever the request code.
        if (resultCode == Constants.ReloadCode) {
            doPullRefreshing();
        }
    }

    public A getAdapter() {
        return mAdapter;
    }

    public int getOffset() {
        return mOffset;
    }

    public int getLength() {
        return LENGTH;
    }

    /**
     * 起始日期 yyyy-MM-dd
     */
    public String getStartDate() {
        return DateUtil.getYYYY_MM_DD(mStartDate.getTimeInMillis());
    }

    /**
     * 结束日期 yyyy-MM-dd
     */
    public String getEndDate() {
        return DateUtil.getYYYY_MM_DD(mEndDate.getTimeInMillis());
    }
}
