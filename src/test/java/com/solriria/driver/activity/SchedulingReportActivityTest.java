/*
 * Tests SchedulingReportActivity against a TestBackend. The first test adds 25 finished trips for
 * today and checks the layout and the missing action bar. It then scrolls to the end three times,
 * watching the offset go from 0 to 20 to 40 and paging stop. The second test saves an expired
 * token both in UserService and in the API parameters, so the first request is refused; it expects
 * LoginActivity to start and isLogin to report false.
 */
package com.solriria.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.solriria.driver.factory.UserService;
import com.solriria.driver.model.UserApi;
import com.work.api.open.ApiClient;
import com.work.api.open.model.User;
import com.work.api.open.model.client.OpenScheduling;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * SchedulingReportActivity on FloatToolbarActivity: its layout found by its name, paging on pull up,
 * and an expired login sending the driver back to login.
 */
@RunWith(RobolectricTestRunner.class)
public class SchedulingReportActivityTest {

    private TestBackend mBackend;

    @Before
    public void setUp() {
        mBackend = new TestBackend();
    }

    @After
    public void tearDown() {
        mBackend.stop();
    }

    @Test
    public void pagesByOffsetAndLengthOnPullUp() {
        mBackend.login("13800000001", "123456");
        // 25 finished trips today on top of those the data holds
        List<Map<String, Object>> table = mBackend.server.table("scheduling");
        // The added trips copy the first row, so each has its fields, and only the id and the
        // dates differ.
        Map<String, Object> done = table.get(0);
        // Locale.ROOT keeps the digits ASCII whatever the test machine's locale.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        for (int i = 0; i < 25; i++) {
            Map<String, Object> row = new HashMap<>(done);
            // The ids run 90 to 99, then 910 to 924; for example, i 13 gives 913.
            row.put("id", "9" + i);
            row.put("startDate", today);
            row.put("endDate", today);
            table.add(row);
        }
        SchedulingReportActivity activity = Robolectric.buildActivity(SchedulingReportActivity.class).setup().get();
        // the layout named after the class: activity_schedulingreport, with its add button
        assertNotNull(activity.findViewById(R.id.add));
        // the bases draw their own title bar: no action bar of the theme
        assertNull(activity.getSupportActionBar());

        RecyclerView list = activity.getRecyclerView();
        // The first page holds 20 rows, loaded at offset 0.
        TestBackend.idleUntil(() -> activity.getAdapter().getData().size() == 20);
        assertEquals(0, activity.getOffset());

        // Bringing the last row into view triggers the pull-up load of the next page.
        scrollToEnd(list);
        TestBackend.idleUntil(() -> activity.getAdapter().getData().size() > 20);
        // After one page of 20 the offset is 20; the total depends on how many rows of the data
        // also match, hence the range.
        assertEquals(20, activity.getOffset());
        int total = activity.getAdapter().getData().size();
        assertTrue(total >= 25 && total <= 40);

        // the next page is empty: no more data, and reaching the end asks for nothing
        scrollToEnd(list);
        // The third request comes back empty, which turns hasMoreData off with the offset at 40.
        TestBackend.idleUntil(() -> !activity.getPullToRefreshBase().hasMoreData());
        assertEquals(40, activity.getOffset());
        // Once no more data is expected, reaching the end sends no request, so the offset and the
        // row count stay the same.
        scrollToEnd(list);
        assertEquals(40, activity.getOffset());
        assertEquals(total, activity.getAdapter().getData().size());
    }

    private static void scrollToEnd(RecyclerView list) {
        // Scrolls to the last item and idles the main looper, so the list lays out its end and
        // runs the load.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void expiredLoginGoesBackToLogin() {
        User user = mBackend.login("13800000001", "123456");
        // the server no longer knows the token
        user.setToken("expired");
        UserService.getInstance().save(user);
        ((UserApi) ApiClient.getApiConfig().getParamObj()).setToken("expired");

        ActivityController<SchedulingReportActivity> controller = Robolectric.buildActivity(SchedulingReportActivity.class).setup();
        // The refused request is answered asynchronously, so the wait idles until a screen is
        // started.
        TestBackend.idleUntil(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.solriria.driver.activity.LoginActivity", next.getComponent().getClassName());
        // isLogin(null) reports false after the screen has sent the driver to login.
        assertFalse(controller.get().isLogin(null));
    }
}
