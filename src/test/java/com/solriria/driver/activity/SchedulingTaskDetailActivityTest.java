/*
 * Opens SchedulingTaskDetailActivity on tasks 102 and 104 of a logged-in TestBackend, with the
 * task id in the extra named after the screen. Each test waits until job_fee has text, meaning the
 * detail has loaded, before reading fields, waypoints, custom fields placed by driverPos and
 * attachments. Completing task 102 stores status 64 and returns ReloadCode. Completing task 104
 * shows the inspection_add dialog, whose confirm opens the inspection page with status 32 stored.
 * Tapping an attachment downloads it and opens it through a content URI, and removing a field's
 * driverPos lists that field in custom_layout.
 */
package com.solriria.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/** The task detail as a row's "complete" opens it: detail, fee, custom fields, attachments, completing. */
@RunWith(RobolectricTestRunner.class)
public class SchedulingTaskDetailActivityTest {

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

    private SchedulingTaskDetailActivity open(String id) {
        // The id goes under the extra key SchedulingTaskDetailActivity.
        Intent intent = new Intent().putExtra("SchedulingTaskDetailActivity", id);
        return Robolectric.buildActivity(SchedulingTaskDetailActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        // Activity is written in full here; the overload below takes a View for rows inside
        // layouts.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDetailFeeFieldsAndFilesThenCompletes() {
        SchedulingTaskDetailActivity activity = open("102");
        RecyclerView files = activity.findViewById(R.id.file_view);
        // The file adapter and the fee arrive in separate steps, so both are awaited.
        TestBackend.idleUntil(() -> files.getAdapter() != null && !text(activity, R.id.job_fee).isEmpty());
        assertEquals("上海华信科技", text(activity, R.id.customer_name));
        assertEquals("虹桥机场T2", text(activity, R.id.start_point));
        // The fee is expected exactly as the row holds it.
        assertEquals(mBackend.row("scheduling", "102").get("jobFee"), text(activity, R.id.job_fee));
        assertEquals(mBackend.row("scheduling", "102").get("driverFee"), text(activity, R.id.driver_fee));
        // two waypoints, with their arrival time and remark
        LinearLayout ways = activity.findViewById(R.id.ways_layout);
        // One child per waypoint.
        assertEquals(2, ways.getChildCount());
        assertEquals("接第二位乘客", text(ways.getChildAt(0), R.id.ways_remark));
        // the flight number follows the start time row (driverPos), the dispatcher-only field is hidden
        LinearLayout layout2 = activity.findViewById(R.id.layout2);
        // The flight field must be the child right after the row holding s_time; if that row is at
        // index 2, the field is at index 3.
        int after = layout2.indexOfChild((View) activity.findViewById(R.id.s_time).getParent()) + 1;
        assertEquals("航班号", text(layout2.getChildAt(after), R.id.name));
        assertEquals("MU5101", text(layout2.getChildAt(after), R.id.value));
        // the two attachments of the task
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, files.getAdapter().getItemCount());

        // On a task with no inspection due, complete finishes the screen with a result.
        activity.findViewById(R.id.complete).performClick();
        TestBackend.idleUntil(activity::isFinishing);
        assertEquals(64, mBackend.row("scheduling", "102").get("schedulingStatus"));
        // ReloadCode is the result code the list screens treat as a request to reload.
        assertEquals(Constants.ReloadCode, shadowOf(activity).getResultCode());
    }

    private static String text(View view, int id) {
        // Same as the Activity overload, for views inside a row.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void completingWithAnInspectionDueLeadsToTheInspectionPage() {
        SchedulingTaskDetailActivity activity = open("104");
        TestBackend.idleUntil(() -> !text(activity, R.id.job_fee).isEmpty());
        activity.findViewById(R.id.complete).performClick();
        // The dialog is a fragment tagged inspection_add; the idle that follows lets it create its
        // views before confirm is looked up.
        TestBackend.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("inspection_add") != null);
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialog dialog = (ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("inspection_add");
        dialog.findViewById(R.id.confirm).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebHighActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.driver.example/#/inspection/add?type=2&schedulingId=104", web.getStringExtra("WebHighActivity"));
        // On this path the task is stored with status 32, not the 64 of the plain completion.
        assertEquals(32, mBackend.row("scheduling", "104").get("schedulingStatus"));
    }

    @Test
    public void aTappedAttachmentIsDownloadedAndOpened() throws Exception {
        SchedulingTaskDetailActivity activity = open("102");
        RecyclerView files = activity.findViewById(R.id.file_view);
        // Both attachment rows must be laid out before the first is tapped.
        TestBackend.idleUntil(() -> files.getChildCount() == 2);
        // The tap goes to the name view inside the row.
        files.getChildAt(0).findViewById(R.id.name).performClick();
        TestBackend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The data string is the failure message, so a mismatch shows the URI.
        assertTrue(view.getDataString(), view.getDataString().endsWith("itinerary.txt"));
        // The file is read back through the content resolver, so the URI the screen hands out must
        // resolve to the downloaded file.
        try (InputStream in = activity.getContentResolver().openInputStream(view.getData())) {
            // The downloaded file is UTF-8 text.
            assertTrue(new String(in.readAllBytes(), "UTF-8").startsWith("行程单"));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFieldWithNoDriverPositionIsListed() {
        // The row is changed in place before the screen loads it; openExtend holds a map whose
        // customize entry is a list of field maps.
        Map<String, Object> extend = (Map<String, Object>) mBackend.row("scheduling", "102").get("openExtend");
        ((List<Map<String, Object>>) extend.get("customize")).get(2).remove("driverPos");
        // With driverPos removed, the third custom field is no longer placed among the detail
        // rows; it is listed first in custom_layout.
        SchedulingTaskDetailActivity activity = open("102");
        TestBackend.idleUntil(() -> !text(activity, R.id.job_fee).isEmpty());
        LinearLayout custom = activity.findViewById(R.id.custom_layout);
        assertEquals("过路费", text(custom.getChildAt(0), R.id.name));
    }
}
