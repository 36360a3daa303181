/*
 * Shows a driver's task list for one chosen day. A strip of five date tabs picks the day, a second
 * strip picks schedulings or cargo goods tasks, and a broadcast banner rotates above the list.
 * Selecting a tab on either strip resets the header totals, clears the adapter and sends requests
 * for the selected date. Each date tab stores its date string as the custom view's tag, and getYmd
 * reads it back for every request. Responses arrive in onResult, which fills the list, the header
 * totals or the broadcast data. The fragment is also the Runnable that its Handler reposts every
 * five seconds to cycle the broadcasts.
 */
package com.solriria.driver.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.SolririaApplication;
import com.solriria.driver.R;
import com.solriria.driver.activity.MainActivity;
import com.solriria.driver.activity.SchedulingCargoGoodsActivity;
import com.solriria.driver.activity.SchedulingGoodsDetailActivity;
import com.solriria.driver.activity.WebHighActivity;
import com.solriria.driver.adapter.SchedulingTaskAdapter;
import com.solriria.driver.dialog.CalendarDialog;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.utils.Constants;
import com.solriria.driver.utils.DateUtil;
import com.google.android.material.tabs.TabLayout;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.work.api.open.Solriria;
import com.work.api.open.model.BaseResp;
import com.work.api.open.model.GetSchedulingsReq;
import com.work.api.open.model.GetSchedulingsResp;
import com.work.api.open.model.ListBroadcastReq;
import com.work.api.open.model.ListBroadcastResp;
import com.work.api.open.model.ListGoodsTaskResp;
import com.work.api.open.model.ProfileReq;
import com.work.api.open.model.ProfileResp;
import com.work.api.open.model.StartSchedulingReq;
import com.work.api.open.model.UpdateSchedulingStatusReq;
import com.work.api.open.model.User;
import com.work.api.open.model.client.OpenBroadcast;
import com.work.api.open.model.client.OpenScheduling;
import com.work.util.StringUtils;
import com.work.util.ToastUtil;

import java.util.Calendar;
import java.util.List;

/**
 * Listens for selection on both tab strips and for clicks on adapter items, and is itself the
 * Runnable posted for the broadcast rotation.
 */
public class TaskFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, Runnable, BaseQuickAdapter.OnItemClickListener {
    /**
     * Indexed by DAY_OF_WEEK minus one, so it needs at least seven entries, from index 0 for
     * Sunday to index 6 for Saturday.
     */
    private String[] mWeeks;
    /**
     * Captured once in onInitValue; onCreateTab compares against it to label a tab "today", and it
     * is passed to the calendar dialog as its move target.
     */
    private Calendar mCalendar;
    /**
     * Built on the first select_date click and reused for later clicks.
     */
    private CalendarDialog mSelectCalendar;

    private TabLayout mTabLayout;
    private TextSwitcher mBroadcastText;
    private View mBroadcastView;
    private View mProfileView;
    /**
     * Index of the next broadcast that run shows; broadcastSwitcher resets it to 0 and run wraps
     * it at the list size.
     */
    private int mBroadcastIndex = 0;
    /**
     * Replaced on each successful ListBroadcastResp; run reads from it.
     */
    private List<OpenBroadcast> mBroadcastData;
    /**
     * Created with no looper argument in broadcastSwitcher, so it posts to the thread that first
     * starts the rotation.
     */
    private Handler mBroadcastHandler;

    private TextView mTaskTotal;
    private TextView mInTotal;

    private SchedulingTaskAdapter mAdapter;
    /**
     * "1" enables editing of finished schedulings; a value set before onInitView is applied when
     * the adapter is built.
     */
    private String mCanEditFinishScheduling;
    private TabLayout mSchedulingLayout;
    /**
     * Null until onInitView runs, which is why badge checks it.
     */
    private View mBadge;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        mTabLayout = findViewById(R.id.tab_layout);
        mBroadcastView = findViewById(R.id.broadcast_view);

        mBroadcastText = findViewById(R.id.broadcast_text);
        mBroadcastText.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom));
        mBroadcastText.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_up));

        // The TextSwitcher builds its child views from this factory; a single ellipsized line
        // keeps long broadcasts from changing the banner height.
        mBroadcastText.setFactory(() -> {
            AppCompatTextView textView = new AppCompatTextView(mActivity);
            textView.setLines(1);
            textView.setTextColor(ContextCompat.getColor(mActivity, R.color.color_ffc107));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            return textView;
        });

        LinearLayout container = findViewById(R.id.container);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The pull-to-refresh list comes from the base class and fills the container;
        // getRecyclerView then returns the list inside it.
        container.addView(createRefreshRecyclerView(), layoutParams);

        RecyclerView view = getRecyclerView();

        mAdapter = new SchedulingTaskAdapter(this, null);
        mAdapter.setCanEditFinishScheduling("1".equals(mCanEditFinishScheduling));
        // The header holds the two total labels that showTotal writes; onResult hides it for cargo
        // lists.
        mProfileView = LayoutInflater.from(mActivity).inflate(R.layout.header_scheduling_task, null);
        mTaskTotal = mProfileView.findViewById(R.id.task_total);
        mInTotal = mProfileView.findViewById(R.id.in_total);

        mAdapter.addHeaderView(mProfileView);
        view.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        mSchedulingLayout = findViewById(R.id.tab_scheduling_layout);
        mBadge = findViewById(R.id.badge);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // These clicks are all handled in onClick.
        mBroadcastView.setOnClickListener(this);

        findViewById(R.id.message_layout).setOnClickListener(this);
        findViewById(R.id.broadcast_delete).setOnClickListener(this);
        findViewById(R.id.select_date).setOnClickListener(this);

        // Must be set before onSetTabDate, because onCreateTab compares each tab date with it.
        mCalendar = Calendar.getInstance();

        mWeeks = getResources().getStringArray(R.array.week_tab);
        // A fresh Calendar is passed because onSetTabDate moves the instance it receives.
        onSetTabDate(Calendar.getInstance());

        setMore(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        listBroadcast();

        // Saved before the tabs are removed, so the earlier selection can be restored after the
        // rebuild.
        int position = mSchedulingLayout.getSelectedTabPosition();

        mSchedulingLayout.removeAllTabs();
        // Detached while tabs are rebuilt, so the automatic selection of the first added tab does
        // not call resetData. It is attached again only in the two-tab branch.
        mSchedulingLayout.removeOnTabSelectedListener(this);

        if (MainActivity.isTaskAndCargo(mActivity)) {
            TabLayout.Tab taskTab = mSchedulingLayout.newTab();
            taskTab.setText(R.string.tab_task_task);
            mSchedulingLayout.addTab(taskTab);

            TabLayout.Tab cargoTab = mSchedulingLayout.newTab();
            cargoTab.setText(R.string.tab_task_cargo);
            mSchedulingLayout.addTab(cargoTab);

            // Runs after layout: restores the saved tab, then attaches the listener, so the
            // restore itself does not trigger a reload. A saved position of -1 gives a null tab
            // and leaves the first tab selected.
            mSchedulingLayout.post(() -> {
                TabLayout.Tab tab = mSchedulingLayout.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
                mSchedulingLayout.addOnTabSelectedListener(TaskFragment.this);
            });
        } else if (MainActivity.isTaskOnly(mActivity)) {
            TabLayout.Tab taskTab = mSchedulingLayout.newTab();
            taskTab.setText(R.string.tab_task_task);
            mSchedulingLayout.addTab(taskTab);
        } else if (MainActivity.isCargoOnly(mActivity)) {
            TabLayout.Tab cargoTab = mSchedulingLayout.newTab();
            cargoTab.setText(R.string.tab_task_cargo);
            mSchedulingLayout.addTab(cargoTab);
        }

        // With one tab there is nothing to choose, so the indicator is hidden.
        if (mSchedulingLayout.getTabCount() == 1) {
            mSchedulingLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        }
    }

    public void listBroadcast() {
        ListBroadcastReq request = new ListBroadcastReq();
        request.setToDate(DateUtil.getYYYY_MM_DD(System.currentTimeMillis()));
        Solriria.getSession().listBroadcast(request, this);
    }

    /**
     * A count of zero hides the badge and any other value shows it; calls made before onInitView
     * are ignored.
     */
    public void badge(int count) {
        if (null != mBadge) {
            mBadge.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        listBroadcast();
        resetData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen returning ReloadCode triggers a full refresh, whatever the request
        // code.
        if (resultCode == Constants.ReloadCode) {
            doPullRefreshing();
            return;
        }
        // Request code SCAN_CODE carries a scanned code. The code is applied to the adapter's current
        // scheduling, which then opens the goods detail screen.
        if (requestCode == SchedulingTaskAdapter.SCAN_CODE && null != data) {
            String barCode = data.getStringExtra("ScanQRCodeActivity");
            OpenScheduling item = mAdapter.getScheduling();
            if (!TextUtils.isEmpty(barCode) && null != item) {
                item.setScanCode(true);
                item.setGoodsCode(barCode);
                item.setDriverId(item.getId());
                startActivityForResult(new Intent(mActivity, SchedulingGoodsDetailActivity.class).putExtra("SchedulingGoodsDetailActivity", item), 0);
            }
        }
    }

    /**
     * Rebuilds the date strip from the day before the given date to three days after it, then
     * selects the given date. The passed Calendar is left moved three days ahead.
     */
    private void onSetTabDate(Calendar calendar) {
        mTabLayout.removeOnTabSelectedListener(this);
        mTabLayout.removeAllTabs();
        // Example: given 10 March, the tabs become 9, 10, 11, 12 and 13 March, and index 1 (10
        // March) is selected.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        mTabLayout.addTab(onCreateTab(calendar));

        calendar.add(Calendar.DAY_OF_MONTH, 1);
        mTabLayout.addTab(onCreateTab(calendar));

        calendar.add(Calendar.DAY_OF_MONTH, 1);
        mTabLayout.addTab(onCreateTab(calendar));

        calendar.add(Calendar.DAY_OF_MONTH, 1);
        mTabLayout.addTab(onCreateTab(calendar));

        calendar.add(Calendar.DAY_OF_MONTH, 1);
        mTabLayout.addTab(onCreateTab(calendar));

        // The listener is attached just before select, so this one selection calls onTabSelected
        // and reloads the list for the new day.
        mTabLayout.post(() -> {
            TabLayout.Tab tab = mTabLayout.getTabAt(1);
            if (tab != null) {
                mTabLayout.addOnTabSelectedListener(this);
                tab.select();
            }
        });
    }

    /**
     * Reads the year, month and day from the calendar without moving it, and builds a tab showing
     * the weekday and the date.
     */
    private TabLayout.Tab onCreateTab(Calendar calendar) {
        TabLayout.Tab tab = mTabLayout.newTab();
        tab.setCustomView(R.layout.tab_date);
        View customView = tab.getCustomView();
        if (null != customView) {
            TextView weekText = customView.findViewById(R.id.tab_week);
            TextView dateText = customView.findViewById(R.id.tab_day);

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // A date equal to mCalendar's day is labeled "today"; any other date gets its weekday
            // name.
            if (mCalendar.get(Calendar.YEAR) == year
                    && mCalendar.get(Calendar.MONTH) == month
                    && mCalendar.get(Calendar.DAY_OF_MONTH) == day) {
                weekText.setText(R.string.today);
            } else {
                int week = calendar.get(Calendar.DAY_OF_WEEK);
                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), which maps to array indexes 0
                // to 6.
                weekText.setText(mWeeks[week - 1]);
            }

            // Calendar months are 0-based; from here the month is 1-based for both the text and
            // the tag, e.g. Calendar.MARCH (2) becomes 3 and is shown as "03".
            month += 1;

            // Single digits are zero-padded, so day 5 is shown as "05".
            dateText.setText(getString(R.string.text_mm_dd, month < 10 ? "0" + month : String.valueOf(month), day < 10 ? "0" + day : String.valueOf(day)));
            // The date string stored here is what getYmd returns for every request and what the
            // calendar dialog parses back to a time.
            customView.setTag(DateUtil.getYYYMMDDForStr(year, month, day));
        }

        return tab;
    }

    /**
     * Zeroes the totals, empties the list, shows loading and then requests data for the current
     * date and mode.
     */
    private void resetData() {
        showTotal(String.valueOf(0), String.valueOf(0));
        mAdapter.clear();
        showProgressLoading(false, false);
        requestData();
    }

    /**
     * Guarded with isAdded because a response can arrive after the fragment is detached, and
     * getString would then throw.
     */
    private void showTotal(String total, String amount) {
        if (isAdded()) {
            mTaskTotal.setText(StringUtils.getTextHighlight(getString(R.string.label_scheduling_task_total, total), total, ContextCompat.getColor(mActivity, R.color.color_2da0f0)));
            mInTotal.setText(StringUtils.getTextHighlight(getString(R.string.label_scheduling_in_total, amount), amount, ContextCompat.getColor(mActivity, R.color.color_2da0f0)));
        }
    }

    private void requestData() {
        // With one tab, the role checks choose the request. With two tabs, position 0 means
        // schedulings and 1 means cargo, matching the order built in onResume. With no tabs the
        // position is -1, so the else branch loads cargo.
        if (mSchedulingLayout.getTabCount() == 1) {
            if (MainActivity.isTaskOnly(mActivity)) {
                mAdapter.setCargo(false);
                getScheduling();
            }
            if (MainActivity.isCargoOnly(mActivity)) {
                mAdapter.setCargo(true);
                listGoodsTask();
            }
        } else {
            if (mSchedulingLayout.getSelectedTabPosition() == 0) {
                mAdapter.setCargo(false);
                getScheduling();
            } else {
                mAdapter.setCargo(true);
                listGoodsTask();
            }
        }
    }

    /**
     * Sends two requests for the selected day: the scheduling list and a profile query for the
     * header totals. onResult handles their responses separately.
     */
    private void getScheduling() {
        if (null != mAdapter) {
            mAdapter.clear();
        }

        GetSchedulingsReq schedulingsReq = new GetSchedulingsReq();
        schedulingsReq.setDate(getYmd());
        // onResult accepts the list only when the request carries this same status value, so the
        // two must stay equal.
        schedulingsReq.setSchedulingStatus(120);
        Solriria.getSession().getSchedulings(schedulingsReq, this);

        ProfileReq profile = new ProfileReq();
        profile.setData("scheduling");
        profile.setSchedulingStatus(120);
        profile.setFromDate(getYmd());
        profile.setToDate(getYmd());
        Solriria.getSession().profile(profile, this);
    }

    private void listGoodsTask() {

        if (null != mAdapter) {
            mAdapter.clear();
        }

        GetSchedulingsReq schedulingsReq = new GetSchedulingsReq();
        // Must equal the task status that onResult checks before accepting ListGoodsTaskResp.
        schedulingsReq.setTaskStatus(12);
        schedulingsReq.setFromDate(getYmd());
        schedulingsReq.setToDate(getYmd());
        Solriria.getSession().listGoodsTask(schedulingsReq, this);
    }

    /**
     * Returns null when no date tab is selected or the tab has no custom view.
     */
    private String getYmd() {
        TabLayout.Tab tab = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition());
        String ymd = null;
        if (null != tab && null != tab.getCustomView()) {
            ymd = (String) tab.getCustomView().getTag();
        }
        return ymd;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Any selection on either strip triggers a full reload.
        resetData();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.select_date) {
            if (mSelectCalendar == null) {
                // The listener rebuilds the date strip around the chosen day, which selects that
                // day and reloads the list.
                mSelectCalendar = CalendarDialog.newInstance(mActivity, false).setMoveCalendar(mCalendar);
                mSelectCalendar.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                    @Override
                    public void onSelectDate(int year, int month, int day) {
                        super.onSelectDate(year, month, day);
                        mSelectCalendar.dismiss();
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month, day);
                        onSetTabDate(calendar);
                    }
                });
            }

            // Preselects the day currently shown by parsing the selected tab's date string back to
            // a time.
            String time = getYmd();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(DateUtil.getLongTime(time));
            mSelectCalendar.setSelectDay(calendar);
            mSelectCalendar.show(getChildFragmentManager(), "calendar");

        } else if (id == R.id.broadcast_view) {

            // run stores the broadcast being shown as the switcher's tag, so a click opens that
            // broadcast's URL.
            OpenBroadcast broadcast = (OpenBroadcast) mBroadcastText.getTag();
            if (null != broadcast) {
                WebHighActivity.startWebView(mActivity, broadcast.getUrl());
            }

        } else if (id == R.id.broadcast_delete) {
            // Stops the rotation and hides the banner; the next broadcastSwitcher call shows it
            // again.
            if (null != mBroadcastHandler) {
                mBroadcastHandler.removeCallbacks(this);
            }
            mBroadcastView.setVisibility(View.GONE);
        } else if (id == R.id.message_layout) {
            WebHighActivity.startWebView(mActivity, "https://mobile.example/#/pages/message/message");
        }
    }

    /**
     * Cancels any pending run first, so only one rotation chain exists, then restarts from the
     * first broadcast at once.
     */
    private void broadcastSwitcher() {
        if (null != mBroadcastHandler) {
            mBroadcastHandler.removeCallbacks(this);
        }
        mBroadcastView.setVisibility(View.VISIBLE);
        if (null == mBroadcastHandler) {
            mBroadcastHandler = new Handler();
        }

        mBroadcastIndex = 0;
        mBroadcastHandler.postDelayed(this, 0);
    }

    @Override
    public void run() {
        // An empty list ends the chain without reposting.
        if (mBroadcastData.isEmpty())
            return;

        OpenBroadcast broadcast = mBroadcastData.get(mBroadcastIndex);
        mBroadcastText.setText(Html.fromHtml(broadcast.getHtmlContent()));
        mBroadcastText.setTag(broadcast);

        // The text is set before this check, so the current item stays shown while the chain stops
        // once the activity is finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        ++mBroadcastIndex;

        // With three broadcasts, the index goes 0, 1, 2, 0.
        if (mBroadcastIndex >= mBroadcastData.size()) {
            mBroadcastIndex = 0;
        }

        mBroadcastHandler.postDelayed(this, 5000);
    }

    /**
     * Returns true only when it closes an open calendar dialog. Otherwise it stops the banner
     * rotation and returns false, so the caller handles back; any exception also yields false.
     */
    public boolean back() {
        try {
            if (null != mSelectCalendar && mSelectCalendar.isShow()) {
                mSelectCalendar.dismiss();
                return true;
            } else if (null != mBroadcastHandler) {
                mBroadcastHandler.removeCallbacks(this);
            }
        } catch (Exception ignored) {

        }

        return false;
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof GetSchedulingsResp) {
                GetSchedulingsReq schedulingsReq = (GetSchedulingsReq) request;
                // The data is applied only if the adapter is still in scheduling mode, so a late
                // reply after switching to cargo does not replace the cargo list.
                if (schedulingsReq.getSchedulingStatus() == 120 && !mAdapter.isCargo()) {
                    mAdapter.setNewData(((GetSchedulingsResp) response).getData());
                }
                mProfileView.setVisibility(View.VISIBLE);
            } else if (response instanceof ListGoodsTaskResp) {
                GetSchedulingsReq schedulingsReq = (GetSchedulingsReq) request;
                // The cargo counterpart: the data is applied only while the adapter is in cargo
                // mode, and the totals header is hidden.
                if (schedulingsReq.getTaskStatus() == 12 && mAdapter.isCargo()) {
                    mAdapter.setNewData(((ListGoodsTaskResp) response).getData());
                }
                mProfileView.setVisibility(View.GONE);
            } else if (request instanceof UpdateSchedulingStatusReq || request instanceof StartSchedulingReq) {
                // After a successful status change or start request, the list is refreshed through
                // the pull-to-refresh path.
                doPullRefreshing();
            } else if (response instanceof ProfileResp) {
                OpenScheduling scheduling = ((ProfileResp) response).getData().getScheduling();
                showTotal(scheduling.getCount(), scheduling.getAmount());
            } else if (response instanceof ListBroadcastResp) {
                // A non-empty list restarts the rotation from index 0; an empty list clears the
                // text and hides the banner.
                mBroadcastData = ((ListBroadcastResp) response).getData();
                if (!mBroadcastData.isEmpty()) {
                    broadcastSwitcher();
                } else {
                    mBroadcastText.setText(null);
                    mBroadcastView.setVisibility(View.GONE);
                }
            }
        } else {
            BaseResp resp = (BaseResp) response;
            // Any failure code other than 1001 shows the server message as a toast. A 1001 failure
            // on a status update opens a dialog linking to the inspection page for that
            // scheduling, and other 1001 failures show nothing.
            if (resp.getCode() != 1001) {
                ToastUtil.warning(mActivity, response.getMessage());
            } else if (request instanceof UpdateSchedulingStatusReq) {
                new ConfirmDialog().setContent(resp.getMessage()).setConfirmTextResId(R.string.label_go_check).setOnConfirmListener(v -> {
                    WebHighActivity.startWebView(mActivity, getString(SolririaApplication.isCarOA() ? R.string.user_inspection_add_caroa : R.string.user_inspection_add, 2, ((UpdateSchedulingStatusReq) request).getSchedulingId()));
                }).show(getChildFragmentManager(), "inspection_add");
            }
        }
    }

    /**
     * A null user is ignored. The flag is stored for an adapter built later and applied at once to
     * an existing adapter, with a full redraw.
     */
    public void updateUserData(User user) {
        if (null != user) {
            mCanEditFinishScheduling = user.getCanEditFinishScheduling();
            if (null != mAdapter) {
                mAdapter.setCanEditFinishScheduling("1".equals(mCanEditFinishScheduling));
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenScheduling item = mAdapter.getItem(position);

        // Only cargo items open a screen here; clicks in scheduling mode and null items are
        // ignored.
        if (mAdapter.isCargo() && null != item) {
            SchedulingCargoGoodsActivity.launcherGoods(mActivity, item, false);
        }
    }
}
