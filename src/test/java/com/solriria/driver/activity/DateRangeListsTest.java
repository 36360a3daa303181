/*
 * Tests two screens whose lists are filtered by a start and end date, both driven through the date
 * bar the way a user would. pickDate finds the bar from its "至" label and opens the picker for one
 * side. It sets a day counted back from today, confirms, and returns that day formatted by
 * DateUtil, so tests can compare it with the activity's stored dates. mBackend, find and text are
 * inherited from ApprovalTestBase. Each check waits with TestBackend.idleUntil, because the lists
 * fill only after a backend request completes.
 */
package com.solriria.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.http.network.task.ObjectMapperFactory;
import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.solriria.driver.utils.DateUtil;
import com.work.api.open.model.client.OpenWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** The lists by date range: the income report and a shift's clock-in days; an end picked before the start. */
@RunWith(RobolectricTestRunner.class)
public class DateRangeListsTest extends ApprovalTestBase {

    /** Picks a day on the date bar's start or end (either side of its "至") as the user does. */
    private static String pickDate(FloatToolbarActivity<?> activity, boolean end, int daysAgo) {
        // The bar is the label's parent: the start view is at index 0, the "至" label at 1 and the
        // end view at 2.
        ViewGroup bar = (ViewGroup) find(activity.getWindow().getDecorView(), TextView.class, "至").getParent();
        bar.getChildAt(end ? 2 : 0).performClick();
        // Counts back from now, e.g. daysAgo 1 gives yesterday. Calendar.add rolls correctly
        // across month and year boundaries.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as updateDate expects, so the values pass through
        // unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's callback update the activity and start its reload before the
        // date is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return DateUtil.getYYYY_MM_DD(day.getTimeInMillis());
    }

    @Test
    public void theReportCountsTheFinishedTripsAndAnEndBeforeTheStartMovesTheStart() {
        SchedulingReportActivity activity = Robolectric.buildActivity(SchedulingReportActivity.class).setup().get();
        TextView count = activity.findViewById(R.id.complete_task);
        // Waits for the first load, so the later waits observe changes caused by the picked dates
        // rather than the initial fill.
        TestBackend.idleUntil(() -> count.getText().length() > 0);

        // from yesterday: the one trip finished then (those of today are still under way)
        pickDate(activity, false, 1);
        TestBackend.idleUntil(() -> activity.getAdapter().getData().size() == 1 && "1".equals(count.getText().toString()));
        // The total income shown equals the driverFee of the one finished trip, backend row "101".
        assertEquals(mBackend.row("scheduling", "101").get("driverFee"), text(activity, R.id.total_income));

        // an end three days back: the start follows it, and that day had no finished trip
        String earlier = pickDate(activity, true, 3);
        // An end earlier than the start pulls the start to the same day, leaving a one-day range.
        assertEquals(earlier, activity.getStartDate());
        assertEquals(earlier, activity.getEndDate());
        TestBackend.idleUntil(() -> "0".equals(count.getText().toString()));
        assertEquals(0, activity.getAdapter().getData().size());
    }

    @Test
    public void aShiftListsItsDaysWithTheHoursWorked() {
        // The shift is built from just an id and a name through the app's own ObjectMapper, then
        // passed under the extra key "WorkTimeListActivity".
        Map<String, Object> json = new HashMap<>();
        json.put("id", "1");
        json.put("name", "白班");
        OpenWork work = ObjectMapperFactory.getObjectMapper().convertValue(json, OpenWork.class);
        Intent intent = new Intent().putExtra("WorkTimeListActivity", work);
        WorkTimeListActivity activity = Robolectric.buildActivity(WorkTimeListActivity.class, intent).setup().get();
        // A start two days back brings both clock-in days into range.
        pickDate(activity, false, 2);
        RecyclerView list = activity.getRecyclerView();
        // the header row, then yesterday (in and out) and the day before (no clock-out)
        TestBackend.idleUntil(() -> list.getChildCount() == 3);
        // Rows 1 and 2 follow the header at index 0: the worked hours for a full day, then the
        // missing clock-out label.
        assertEquals("9.3小时", ((TextView) list.getChildAt(1).findViewById(R.id.type)).getText().toString());
        assertEquals("下班未打卡", ((TextView) list.getChildAt(2).findViewById(R.id.type)).getText().toString());
    }
}
