/*
 * Tests the task tab with a logged-in driver against the test backend. It covers the day's task
 * list and its totals, the task and cargo module tabs, the five date tabs, a day picked from the
 * calendar dialog, and the rotating broadcast bar. The static helpers main, tasks, ids and day are
 * used by other test classes too. day formats a date offset from today in the form the date tabs
 * keep as their tag, so expected values follow the real clock.
 */
package com.solriria.driver.fragment;

import static com.solriria.driver.activity.EditorTaskActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.calendar.picker.CalendarDay;
import com.calendar.picker.MaterialCalendarView;
import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.solriria.driver.activity.MainActivity;
import com.solriria.driver.adapter.SchedulingTaskAdapter;
import com.solriria.driver.dialog.CalendarDialog;
import com.work.api.open.model.client.OpenScheduling;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The task tab of the main screen: the day's tasks and totals, the date tabs and calendar, the broadcasts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h1000dp")
public class TaskFragmentTest {

    private TestBackend mBackend;

    @Before
    public void setUp() {
        mBackend = new TestBackend();
        mBackend.login("13800000001", "123456");
    }

    @After
    public void tearDown() {
        mBackend.stop();
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static TaskFragment tasks(MainActivity main) {
        // Assumes the task tab is current when MainActivity starts; any other first tab makes the
        // cast fail.
        return (TaskFragment) main.getCurrentFragment();
    }

    static List<String> ids(SchedulingTaskAdapter adapter) {
        List<String> ids = new ArrayList<>();
        // Keeps the adapter's order, so expectations compare as ordered strings such as "[102,
        // 103, 104]".
        for (OpenScheduling item : adapter.getData()) ids.add(item.getId());
        return ids;
    }

    static String day(int offset) {
        Calendar day = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over month and year ends; from the last day of a month, an
        // offset of 1 gives the first of the next.
        day.add(Calendar.DAY_OF_MONTH, offset);
        // Locale.ROOT keeps digits and separators fixed whatever the default locale is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(day.getTime());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysTasksWithTheirTotalsThenAnotherDayFromTheCalendar() {
        MainActivity main = main();
        TaskFragment fragment = tasks(main);
        RecyclerView list = fragment.getRecyclerView();
        SchedulingTaskAdapter adapter = (SchedulingTaskAdapter) list.getAdapter();
        // Waits on both the list and the total, which are filled separately; waiting on the list
        // alone could read a stale total.
        TestBackend.idleUntil(() -> adapter.getData().size() == 3 && text(fragment.getView(), R.id.task_total).contains("3"));
        // today's own tasks in progress or done, in the session's company
        assertEquals("[102, 103, 104]", ids(adapter).toString());
        // Summed from the backend rows on show, so the expected income follows the seed data;
        // driverFee is stored as a string and parsed.
        double income = 0;
        for (Map<String, Object> row : mBackend.server.table("scheduling")) {
            if (ids(adapter).contains(row.get("id"))) income += Double.parseDouble((String) row.get("driverFee"));
        }
        assertEquals("任务 3 单", text(fragment.getView(), R.id.task_total));
        // %.2f with Locale.ROOT gives two decimals and a point, so a sum of 350 is expected as
        // 350.00.
        assertEquals(String.format(Locale.ROOT, "收入 %.2f 元", income), text(fragment.getView(), R.id.in_total));

        // this driver has both modules: a task and a cargo sub-tab
        TabLayout modules = fragment.getView().findViewById(R.id.tab_scheduling_layout);
        assertEquals(2, modules.getTabCount());
        assertEquals("用车任务", modules.getTabAt(0).getText().toString());
        // today's cargo tasks in progress or done, each row with its times
        modules.getTabAt(1).select();
        // Selecting the cargo tab reloads the same adapter with cargo tasks.
        TestBackend.idleUntil(() -> ids(adapter).toString().equals("[402, 403]"));
        // Lets the rows lay out before a holder is fetched by position.
        idle();
        // substring(5) drops the year and its dash, leaving month-day as the row shows it.
        String today = day(0).substring(5);
        assertEquals(today + " 09:00 至 " + today + " 11:30", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.date));
        modules.getTabAt(0).select();
        TestBackend.idleUntil(() -> adapter.getData().size() == 3);

        // five date tabs from yesterday, today selected
        TabLayout dates = fragment.getView().findViewById(R.id.tab_layout);
        assertEquals(5, dates.getTabCount());
        assertEquals(1, dates.getSelectedTabPosition());
        assertEquals("今天", text(dates.getTabAt(1).getCustomView(), R.id.tab_week));
        assertEquals(day(-1), dates.getTabAt(0).getCustomView().getTag());

        // a day from the calendar becomes the selected tab, between its neighbours
        fragment.getView().findViewById(R.id.select_date).performClick();
        idle();
        CalendarDialog calendar = (CalendarDialog) fragment.getChildFragmentManager().findFragmentByTag("calendar");
        Calendar in3 = Calendar.getInstance();
        in3.add(Calendar.DAY_OF_MONTH, 3);
        // Calls the listener directly with the dialog's calendar view, as a tap on that day would.
        calendar.onDateSelected((MaterialCalendarView) calendar.findViewById(R.id.calendar), CalendarDay.from(in3), true);
        TestBackend.idleUntil(() -> ids(adapter).toString().equals("[107]"));
        // The picked day is three days ahead, so the tabs shift to start at day(2) with the picked
        // day selected between its neighbours.
        assertEquals(day(3), dates.getTabAt(dates.getSelectedTabPosition()).getCustomView().getTag());
        assertEquals(day(2), dates.getTabAt(0).getCustomView().getTag());
        assertEquals("任务 1 单", text(fragment.getView(), R.id.task_total));
    }

    @Test
    public void theBroadcastsOfTheDayRotateAndOpenTheirPage() {
        MainActivity main = main();
        View root = tasks(main).getView();
        TextSwitcher bar = root.findViewById(R.id.broadcast_text);
        // The bar stays hidden until the day's broadcasts arrive.
        TestBackend.idleUntil(() -> root.findViewById(R.id.broadcast_view).getVisibility() == View.VISIBLE);
        assertEquals("安全提示：近期雨天较多，请减速慢行", ((TextView) bar.getCurrentView()).getText().toString());
        // five seconds on, the bar is on the second one (its text is not read back: under
        // Robolectric a TextSwitcher's second text lands in the hidden child)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Clicking after the rotation must open the second broadcast, which is how the rotation is
        // checked without reading its text.
        root.findViewById(R.id.broadcast_view).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        // The expected address is built from the backend's API URL by replacing a path segment, so
        // it holds for whatever address the backend serves on.
        assertEquals(mBackend.server.apiUrl().replace("interface", "h5/broadcast/2"), page.getStringExtra("WebHighActivity"));

        // Deleting hides the bar at once, checked right after the click with no idle.
        root.findViewById(R.id.broadcast_delete).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.broadcast_view).getVisibility());
    }
}
