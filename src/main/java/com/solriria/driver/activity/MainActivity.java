/*
 * Runs the driver's home screen, a bottom navigation bar whose tabs map one-to-one onto fragments
 * in a ViewPager. The grab tab and its page exist only when the current user's grab flag is "1".
 * onInitView builds the tabs and onInitValue builds the fragment list in the same order, so tab
 * positions and page indices must stay aligned. Network results arrive in onResult and drive the
 * message dot and the notice and grab badges. Push data arrives as an intent "page" extra or
 * through onChange from the application, and the application's home flag stays set while this
 * activity lives.
 */
package com.solriria.driver.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.ShapeBadgeItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.solriria.driver.SolririaApplication;
import com.solriria.driver.R;
import com.solriria.driver.adapter.TabPagerAdapter;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.dialog.UpdateAppDialog;
import com.solriria.driver.factory.AMapManager;
import com.solriria.driver.factory.UserService;
import com.solriria.driver.fragment.BaseFragment;
import com.solriria.driver.fragment.GrabFragment;
import com.solriria.driver.fragment.NoticeFragment;
import com.solriria.driver.fragment.TaskFragment;
import com.solriria.driver.fragment.UserFragment;
import com.solriria.driver.inter.OnDataChangeListener;
import com.solriria.driver.model.PushExtra;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.jaeger.library.StatusBarUtil;
import com.work.api.open.Solriria;
import com.work.api.open.model.CountMsgReq;
import com.work.api.open.model.CountMsgResp;
import com.work.api.open.model.GetSchedulingsReq;
import com.work.api.open.model.GetSchedulingsResp;
import com.work.api.open.model.ListGoodsTaskResp;
import com.work.api.open.model.ListGrabReq;
import com.work.api.open.model.ListGrabResp;
import com.work.api.open.model.UpdateTokenResp;
import com.work.api.open.model.client.OpenScheduling;
import com.work.util.AppUtils;
import com.work.util.SharedUtils;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener, View.OnClickListener, OnDataChangeListener {

    /**
     * 任务列表是否需要刷新的参数键
     */
    public static final String TASK_REFRESH = "task_refresh";

    /**
     * 两次返回时间戳
     */
    private long mExitTime;

    /**
     * 标题栏
     */
    private TextView mTitleName;
    /**
     * Dot next to the message entry; onResult shows it only when the unread count from
     * CountMsgResp is non-zero.
     */
    private View mBadge;

    /**
     * 底部切换组件
     */
    private BottomNavigationBar mNavigationBar;

    /**
     * 消息通知
     */
    private TextBadgeItem mNotice;

    /**
     * 抢单通知
     */
    private TextBadgeItem mGrab;

    /**
     * 个人中心
     */
    private ShapeBadgeItem mUser;

    /**
     * 数据容器
     */
    private List<BaseFragment> mFragments;

    /**
     * 数据分页组件
     */
    private ViewPager mPager;

    /**
     * Item counts from the latest scheduling and goods-task responses. The notice badge shows
     * their sum, so each response updates its own count and reuses the other one.
     */
    private int mTaskNumber;
    private int mCargoNumber;

    /**
     * 主页操作弹框
     */
    private boolean isOpenNotificationStatus = true;
    /**
     * Together with the field above, this limits each prompt to one showing per activity instance:
     * onStart clears the flag when its dialog appears, and at most one of the two dialogs is shown
     * per start.
     */
    private boolean isOpenBatteryStatus = true;

    /**
     * Adds tabs in the order task, notice, optional grab, user. onInitValue must add fragments in
     * the same order under the same condition, or a tab position would select the wrong page.
     */
    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mTitleName = findViewById(R.id.title_title_name);
        mBadge = findViewById(R.id.badge);
        View parent = findViewById(R.id.message);
        parent.setOnClickListener(this);
        mNavigationBar = findViewById(R.id.bottom_navigation_bar);
        mNavigationBar
                .addItem(new BottomNavigationItem(R.mipmap.tab_task, R.string.tab_task));
        (mNotice = new TextBadgeItem()).hide();
        mNavigationBar
                .addItem(new BottomNavigationItem(R.mipmap.tab_notice, R.string.tab_notice).setBadgeItem(mNotice));
        // Same grab test as in onInitValue and refreshPage; when it fails mGrab stays null, which
        // onResult checks before touching the badge.
        boolean useGrab = "1".equals(getCurrentUser().getUseGrab());
        if (useGrab) {
            (mGrab = new TextBadgeItem()).hide();
            mNavigationBar
                    .addItem(new BottomNavigationItem(R.mipmap.tab_grab, R.string.tab_grab).setBadgeItem(mGrab));
        }
        (mUser = new ShapeBadgeItem()).setShape(ShapeBadgeItem.SHAPE_OVAL);
        mUser.setSizeInDp(this, 8, 8);
        mNavigationBar
                .addItem(new BottomNavigationItem(R.mipmap.tab_me, R.string.tab_me).setBadgeItem(mUser));
        // initialise builds the bar from the items added so far, so it must come after every
        // addItem call.
        mNavigationBar.initialise();
        mNavigationBar.setTabSelectedListener(this);
        // Registers this activity for push changes, which arrive in onChange.
        SolririaApplication application = (SolririaApplication) getApplication();
        if (application != null) {
            application.setDataChangeListener(this);
        }
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        AMapManager.initKey(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The stored flag is cleared before asking, so the notification permission is
            // requested at most once across launches even if the user denies it.
            boolean isRequestOne = SharedUtils.getBoolean("location_permission_s", true);
            String[] permission = new String[]{Manifest.permission.POST_NOTIFICATIONS};
            if (isRequestOne && !hasPermission(permission)) {
                SharedUtils.putData("location_permission_s", false);
                onPermissionChecker(permission, null);
            }
        }
        SolririaApplication application = (SolririaApplication) getApplication();
        if (application != null) {
            application.setAppHome(true);
        }

        // Fragments are added in tab order. The notice and grab pages start with TASK_REFRESH
        // false, and onTabSelected reads and resets that flag when the task tab is chosen.
        mFragments = new ArrayList<>();
        mFragments.add(new TaskFragment());

        BaseFragment fragment = new NoticeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(TASK_REFRESH, false);
        fragment.setArguments(bundle);
        mFragments.add(fragment);

        boolean useGrab = "1".equals(getCurrentUser().getUseGrab());
        if (useGrab) {
            BaseFragment grabFragment = new GrabFragment();
            Bundle grabBundle = new Bundle();
            grabBundle.putBoolean(TASK_REFRESH, false);
            grabFragment.setArguments(grabBundle);
            mFragments.add(grabFragment);
        }

        mFragments.add(new UserFragment());

        mPager = findViewById(R.id.pager);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), mFragments);
        mPager.setAdapter(adapter);

        // A limit equal to the page count keeps every page retained while off screen, so pages
        // found by getFragmentClass can be refreshed from onResult or push callbacks while not
        // visible.
        mPager.setOffscreenPageLimit(mFragments.size());

        UpdateAppDialog.latestAppVersion(this, false);
        // Handles the push data that launched the activity; it runs after the pager and bar exist
        // because it may select a tab.
        pushDataIntent(getIntent());
        if (isLogin()) {
            SharedUtils.putData("LoginActivity", getCurrentUser().getPhone());
        }
    }

    /**
     * Switches the page without animation, then sets the title and refreshes data for the chosen
     * page type. The user tab only logs and refreshes, leaving the title unchanged. Any exception
     * is swallowed, so a failed refresh does not stop the tab switch.
     */
    @Override
    public void onTabSelected(int position) {
        try {
            mPager.setCurrentItem(position, false);
            BaseFragment f = mFragments.get(position);
            if (f instanceof UserFragment) {
                Solriria.getSession().activityLog("菜单", "我的");
                ((UserFragment) f).refreshData();
            } else {
                if (f instanceof TaskFragment) {
                    mTitleName.setText(R.string.label_task_list);
                    NoticeFragment noticeFragment = (NoticeFragment) getFragmentClass(NoticeFragment.class);
                    // A missing page (the grab page when grab is off) is skipped; the menu log at
                    // the end is still sent.
                    Bundle bundle = noticeFragment == null ? null : noticeFragment.getArguments();
                    if (bundle != null) {
                        // Returning to the task tab pulls a refresh only if the notice page's
                        // TASK_REFRESH flag is set, or otherwise the grab page's flag, and the
                        // flag found is reset so the refresh happens once. Example: notice false
                        // and grab true resets the grab flag and refreshes the task list.
                        boolean isRefresh = bundle.getBoolean(TASK_REFRESH);
                        if (isRefresh) {
                            bundle.putBoolean(TASK_REFRESH, false);
                        } else {
                            GrabFragment fragment = (GrabFragment) getFragmentClass(GrabFragment.class);
                            Bundle grabBundle = fragment == null ? null : fragment.getArguments();
                            if (grabBundle != null) {
                                isRefresh = grabBundle.getBoolean(TASK_REFRESH);
                                if (isRefresh) {
                                    grabBundle.putBoolean(TASK_REFRESH, false);
                                }
                            }
                        }
                        if (isRefresh) {
                            TaskFragment taskFragment = (TaskFragment) getFragmentClass(TaskFragment.class);
                            if (taskFragment != null) {
                                taskFragment.doPullRefreshing();
                            }
                        }
                    }
                } else if (f instanceof NoticeFragment) {
                    mTitleName.setText(R.string.tab_notice);
                    NoticeFragment fragment = (NoticeFragment) getFragmentClass(NoticeFragment.class);
                    if (fragment != null) {
                        fragment.requestData(this, false);
                    }
                } else if (f instanceof GrabFragment) {
                    mTitleName.setText(R.string.tab_grab);
                    GrabFragment fragment = (GrabFragment) getFragmentClass(GrabFragment.class);
                    if (fragment != null) {
                        fragment.requestData();
                    }
                }
                // Logs the title just set, so the log text follows the selected page.
                Solriria.getSession().activityLog("菜单", mTitleName.getText().toString());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the first fragment of the given type or a subclass, or null when none exists, as
     * with GrabFragment when grab is off.
     */
    private BaseFragment getFragmentClass(Class<? extends BaseFragment> target) {
        for (BaseFragment fragment : mFragments) {
            if (target.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Relies on mFragments and mPager being set by onInitValue.
     */
    public BaseFragment getCurrentFragment() {
        return mFragments.get(mPager.getCurrentItem());
    }

    public void carCircleTypeList() {
        // Hands the user page to the session call; getFragmentClass finds one because onInitValue
        // always adds a UserFragment.
        Solriria.getSession().carCircleTypeList(getFragmentClass(UserFragment.class));
    }

    @Override
    public void onTabUnselected(int position) {
    }

    @Override
    public void onTabReselected(int position) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads counts and lists on every resume. The user dot follows the stored ComeOnActivity
        // flag and is shown when that flag is unset.
        refreshPage();
        if (SharedUtils.getBoolean("ComeOnActivity", true)) {
            mUser.show(true);
        } else {
            mUser.hide();
        }
    }

    private void refreshPage() {
        try {
            // Only sends requests; the badges change later in onResult when the responses arrive.
            Solriria.getSession().countMsg(new CountMsgReq(), this);
            BaseFragment fragment = getFragmentClass(NoticeFragment.class);
            if (fragment instanceof NoticeFragment) {
                ((NoticeFragment) fragment).requestData(this, true);
            }
            boolean useGrab = "1".equals(getCurrentUser().getUseGrab());
            if (useGrab) {
                fragment = getFragmentClass(GrabFragment.class);
                if (fragment instanceof GrabFragment) {
                    ((GrabFragment) fragment).requestData();
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static void launcherNeedMainActivity(BaseActivity activity) {
        SolririaApplication application = (SolririaApplication) activity.getApplication();
        // Starts MainActivity only when the application reports no home screen. The flags start a
        // fresh task and clear whatever activities it held; if getApplication returns null,
        // nothing starts.
        boolean needStart = application != null && !application.isAppHome();
        if (needStart) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The task page gets the first chance to consume back. Otherwise, on the first tab two
        // presses within 2000 ms leave, and on other tabs back returns to tab 0. Example: presses
        // at t=0 and t=1500 exit; at t=0 and t=2500 the second press only restarts the timer.
        TaskFragment fragment = (TaskFragment) getFragmentClass(TaskFragment.class);
        if (fragment != null) {
            boolean back = fragment.back();
            if (back) {
                return;
            }
        }
        int item = mPager.getCurrentItem();
        if (item == 0) {
            long newTime = System.currentTimeMillis();
            if (newTime - mExitTime < 2000) {
                super.onBackPressed();
            } else {
                mExitTime = newTime;
            }
        } else {
            // Selecting tab 0 goes through onTabSelected, which moves the pager and refreshes the
            // task page.
            mNavigationBar.selectTab(0);
        }
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public int getInsetsStatusColor() {
        return 0;
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
    }

    @Override
    public void onClick(View v) {
        // Opens the web message page; the message entry is the only view that uses this activity
        // as its click listener.
        WebHighActivity.startWebView(this, "https://h5.driver.example/#/pages/message/message");
    }

    @Override
    public void onResult(RequestWork requestWork, ResponseWork response) throws Exception {
        super.onResult(requestWork, response);
        if (response.isSuccess()) {
            if (response instanceof CountMsgResp) {
                // A count of 0 hides the message dot, and the count is also handed to the task
                // page.
                mBadge.setVisibility(((CountMsgResp) response).getData() == 0 ? View.GONE : View.VISIBLE);
                TaskFragment fragment = (TaskFragment) getFragmentClass(TaskFragment.class);
                if (fragment != null) {
                    fragment.badge(((CountMsgResp) response).getData());
                }
            } else if (response instanceof GetSchedulingsResp) {
                int status = ((GetSchedulingsReq) requestWork).getSchedulingStatus();
                // Only responses to requests with scheduling status 4 count toward the badge, and
                // the sum is recomputed with the last goods-task count. Example: 3 schedulings and
                // 2 goods tasks show "5"; 0 and 0 hide the badge.
                if (status == 4) {
                    mTaskNumber = ((GetSchedulingsResp) response).getData().size();
                    mNotice.setText(String.valueOf(mTaskNumber + mCargoNumber));
                    if (mTaskNumber + mCargoNumber > 0) {
                        mNotice.show(true);
                    } else {
                        mNotice.hide(false);
                    }
                }
            } else if (response instanceof ListGoodsTaskResp) {
                int status = ((GetSchedulingsReq) requestWork).getTaskStatus();
                // Same scheme for goods tasks, counted only when the request's task status is 2.
                if (status == 2) {
                    mCargoNumber = ((ListGoodsTaskResp) response).getData().size();
                    mNotice.setText(String.valueOf(mTaskNumber + mCargoNumber));
                    if (mTaskNumber + mCargoNumber > 0) {
                        mNotice.show(true);
                    } else {
                        mNotice.hide(false);
                    }
                }
            } else if (response instanceof ListGrabResp) {
                // mGrab is null when grab is off, so the grab badge is touched only when it
                // exists. It shows the list size and hides when the list is empty.
                if (requestWork instanceof ListGrabReq && mGrab != null) {
                    List<OpenScheduling> schedulings = ((ListGrabResp) response).getData();
                    mGrab.setText(String.valueOf(schedulings.size()));
                    if (!schedulings.isEmpty()) {
                        mGrab.show(false);
                    } else {
                        mGrab.hide(true);
                    }
                }
            } else if (response instanceof UpdateTokenResp) {
                // Pushes the refreshed user data into the notice and task pages; other pages are
                // not updated.
                for (BaseFragment fragment : mFragments) {
                    if (fragment instanceof NoticeFragment) {
                        ((NoticeFragment) fragment).updateUserData(((UpdateTokenResp) response).getData());
                    } else if (fragment instanceof TaskFragment) {
                        ((TaskFragment) fragment).updateUserData(((UpdateTokenResp) response).getData());
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On each start while logged in, refreshes the push alias and clears the launcher badge,
        // then offers at most one dialog. The notification prompt comes first when notifications
        // are off; otherwise the battery prompt appears if the app is not exempt and the stored
        // flag still allows it.
        if (isLogin()) {
            UserService.getInstance().updateAlias(this);
            JPushInterface.setBadgeNumber(this, 0);
            // A result of 0 is taken as notifications being off.
            if (isOpenNotificationStatus && JPushInterface.isNotificationEnabled(this) == 0) {
                isOpenNotificationStatus = false;
                new ConfirmDialog().setCanceledOnTouchOutside(false).setContent(R.string.text_notification_open)
                        .setOnConfirmListener(v -> AppUtils.openAppNotificationSetting(this))
                        .show(getSupportFragmentManager(), "open_app_detail");
            } else if (isOpenBatteryStatus && !AppUtils.isIgnoringBatteryOptimizations(this) && SharedUtils.getBoolean("ignoring_battery_open", true)) {
                isOpenBatteryStatus = false;
                new ConfirmDialog().setCanceledOnTouchOutside(false).setContent(R.string.text_ignoring_battery_open)
                        .setOnConfirmListener(v -> {
                            if (AppUtils.goToBatteryOptimizationSettings(MainActivity.this)) {
                                ToastUtil.info(MainActivity.this, R.string.text_ignoring_battery_setting, 1);
                            }
                        })
                        .show(getSupportFragmentManager(), "open_app_battery");
                // The stored flag stops the battery prompt on later starts, whichever button is
                // pressed.
                SharedUtils.putData("ignoring_battery_open", false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SolririaApplication application = (SolririaApplication) getApplication();
        if (application != null) {
            // Clears the home flag, so launcherNeedMainActivity starts a new main screen once this
            // one is gone.
            application.setAppHome(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles push data delivered to an instance that is already running.
        pushDataIntent(intent);
    }

    private void pushDataIntent(Intent intent) {
        // A "page" extra is parsed as a tab index and selected, then data is reloaded, and a
        // non-numeric value makes parseInt throw. The index refers to positions built in
        // onInitView, so 2 is the grab tab when grab is on and the user tab when it is off.
        Bundle pushBundle = intent.getExtras();
        if (pushBundle != null) {
            String page = pushBundle.getString("page");
            if (page != null) {
                int tab = Integer.parseInt(page);
                mNavigationBar.selectTab(tab);
                refreshPage();
            }
        }
    }

    public static boolean isTaskAndCargo(BaseActivity activity) {
        // Module is a decimal string tested as a bit set, and this returns true only when both
        // bits of 0x10001 are set. Example: "65537" gives true, while "1" gives 1 & 0x10001 = 1
        // and false. An empty value gives false, and a non-numeric one throws.
        String module = activity.getCurrentUser().getModule();
        if (TextUtils.isEmpty(module)) {
            return false;
        }
        int moduleValue = Integer.parseInt(module);
        return ((moduleValue & 0x10001) == 0x10001);
    }

    public static boolean isTaskOnly(BaseActivity activity) {
        // An empty module counts as task-only, unlike the other two checks. Otherwise only the low
        // bit is tested, so "65537" also passes.
        String module = activity.getCurrentUser().getModule();
        if (TextUtils.isEmpty(module)) {
            return true;
        }
        int moduleValue = Integer.parseInt(module);
        return ((moduleValue & 0x0001) == 0x0001);
    }

    public static boolean isCargoOnly(BaseActivity activity) {
        // Tests only bit 0x10000: "65536" and "65537" pass and "1" does not; an empty value gives
        // false.
        String module = activity.getCurrentUser().getModule();
        if (TextUtils.isEmpty(module)) {
            return false;
        }
        int moduleValue = Integer.parseInt(module);
        return ((moduleValue & 0x10000) == 0x10000);
    }

    @Override
    public void onChange(PushExtra extra) {
        // Refresh codes "1", "2" and "3" select the task, notice and grab pages, and any other
        // code refreshes nothing. When grab is off there is no GrabFragment, so "3" has no effect.
        String refreshPage = extra.getRefreshPage();
        if (!TextUtils.isEmpty(refreshPage)) {
            for (BaseFragment fragment : mFragments) {
                if (("1".equals(refreshPage) && fragment instanceof TaskFragment) ||
                        ("2".equals(refreshPage) && fragment instanceof NoticeFragment) ||
                        ("3".equals(refreshPage) && fragment instanceof GrabFragment)) {
                    fragment.doPullRefreshing();
                }
            }
        }
    }
}
