/*
 * Checks MainActivity as the screen that follows a login: which tab pages a driver gets and which
 * one opens first, the badge counts on the bottom bar and how a push refreshes them, the logging
 * of tab changes, and the double back that leaves. Each test logs a driver in on the TestBackend
 * first, then builds MainActivity with Robolectric. badges walks the bottom bar's view tree to
 * read what is shown, and every asynchronous result is awaited through TestBackend.idleUntil.
 */
package com.solriria.driver.activity;

import static com.solriria.driver.activity.LoginActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.solriria.driver.fragment.GrabFragment;
import com.solriria.driver.fragment.NoticeFragment;
import com.solriria.driver.fragment.TaskFragment;
import com.solriria.driver.fragment.UserFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

/**
 * MainActivity as LoginActivity opens it, with a driver logged in: tabs, badges, pushes, back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MainActivityTest {

    private final TestBackend mBackend = new TestBackend();

    @After
    public void tearDown() {
        // Each test gets its own backend, stopped here so its state does not reach the next test.
        mBackend.stop();
    }

    /**
     * The session is made on the backend before the activity is built, so MainActivity starts
     * already logged in; every phone uses 123456 here.
     */
    private MainActivity main(String phone, Intent intent) {
        mBackend.login(phone, "123456");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The texts of the badges shown on the bottom bar, in tab order. */
    private static List<String> badges(View view, List<String> into) {
        // An invisible view ends the walk for its whole subtree, so badges that are hidden are not
        // counted.
        if (view.getVisibility() != View.VISIBLE) return into;
        // The badge is matched by simple class name, since its class comes from the navigation bar
        // library; empty texts are skipped, so only badges showing a number are collected.
        if (view instanceof TextView && view.getClass().getSimpleName().equals("BadgeTextView")
                && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so a result such as [1, 4] lists the shown badges left
            // to right across the bar.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) badges(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    private static List<String> badges(MainActivity activity) {
        return badges(activity.findViewById(R.id.bottom_navigation_bar), new ArrayList<>());
    }

    @Test
    public void theTabsFollowUseGrabAndThePageExtraPicksOne() {
        // Driver 13800000002 gets four pages, and the page extra 2 makes the grab tab the one
        // shown.
        MainActivity activity = main("13800000002", new Intent().putExtra("page", "2"));
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(activity.getCurrentFragment() instanceof GrabFragment);
        assertEquals("抢单", text(activity, R.id.title_title_name));
        // the phone is remembered for the next login
        assertEquals("13800000002", text(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.phone));

        // Driver 13800000001, with no extra, gets three pages and starts on the task tab.
        MainActivity other = main("13800000001", new Intent());
        ViewPager pages = other.findViewById(R.id.pager);
        assertEquals(3, pages.getAdapter().getCount());
        assertTrue(other.getCurrentFragment() instanceof TaskFragment);
    }

    @Test
    public void badgesCountWhatWaitsAndThePushRefreshesTheTabItNames() {
        mBackend.login("13800000002", "123456");
        // Kept as a controller so the test can pause and resume this same activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity activity = controller.get();
        View dot = activity.findViewById(R.id.badge);
        // The header dot shows once the messages have been loaded and some are unread.
        TestBackend.idleUntil(() -> dot.getVisibility() == View.VISIBLE);
        // back on the screen after the bar's first animations: the badges show what waits
        controller.pause().resume();
        TestBackend.idleUntil(() -> badges(activity).toString().equals("[1, 4]"));

        // a new order in the grab hall, pushed as "refresh page 3"
        List<Map<String, Object>> grab = mBackend.server.table("grab");
        // A copy of an existing grab row under a new id, so the grab table grows by exactly one.
        Map<String, Object> order = new HashMap<>(grab.get(0));
        order.put("id", "399");
        grab.add(order);
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = "{\"refreshPage\":\"3\"}";
        JPushInterface.deliverNotification(RuntimeEnvironment.getApplication(), message);
        // The refresh makes the second badge go from 4 to 5, matching the one added row.
        TestBackend.idleUntil(() -> badges(activity).toString().equals("[1, 5]"));

        // every message read: the header dot goes on the next return
        for (Map<String, Object> m : mBackend.server.table("message")) m.put("hasRead", 2);
        // With hasRead set to 2 on every message row, pausing and resuming makes the screen check
        // the messages again, and the dot is hidden.
        controller.pause().resume();
        TestBackend.idleUntil(() -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void tabChangesAreLoggedAndBackTwiceLeavesTheFirstTab() {
        MainActivity activity = main("13800000001", new Intent());
        BottomNavigationBar bar = activity.findViewById(R.id.bottom_navigation_bar);
        // selectTab switches the current fragment at once, but the log row is written
        // asynchronously, so its count is awaited.
        bar.selectTab(1);
        assertTrue(activity.getCurrentFragment() instanceof NoticeFragment);
        TestBackend.idleUntil(() -> mBackend.server.table("activityLog").size() == 1);
        bar.selectTab(2);
        assertTrue(activity.getCurrentFragment() instanceof UserFragment);
        TestBackend.idleUntil(() -> mBackend.server.table("activityLog").size() == 2);
        // The button field of each log row holds the tab's label, in the order the tabs were
        // selected.
        assertEquals("通知", mBackend.server.table("activityLog").get(0).get("button"));
        assertEquals("我的", mBackend.server.table("activityLog").get(1).get("button"));

        // Back from another tab returns to the first tab and logs that change as well.
        activity.onBackPressed();
        assertTrue(activity.getCurrentFragment() instanceof TaskFragment);
        TestBackend.idleUntil(() -> mBackend.server.table("activityLog").size() == 3);
        assertEquals("任务", mBackend.server.table("activityLog").get(2).get("button"));
        // On the first tab one back does not finish the activity; the next one does.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
