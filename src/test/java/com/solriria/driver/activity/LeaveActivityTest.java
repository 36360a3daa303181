/*
 * Files a new leave request and opens an existing one, then reads the backend's leave and approval
 * tables to check what was sent. The new request takes its type from LeaveTypeActivity, two photos
 * from the gallery picker, and the single approver the workflow sets. The detail screen shows a
 * stored leave, and its menu opens the same add screen prefilled for editing.
 */
package com.solriria.driver.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.solriria.driver.adapter.OtherImageAdapter;
import com.solriria.driver.factory.GalleryImageFactoryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** Leave requests: a new one with its type, photos and the workflow's approver; the detail and its edit. */
@RunWith(RobolectricTestRunner.class)
public class LeaveActivityTest extends ApprovalTestBase {

    @Test
    public void aNewLeaveGoesToTheWorkflowApprover() throws Exception {
        // The approver list is filled from the workflow once the backend answers; its one row is
        // waited for before any input.
        LeaveAddActivity activity = Robolectric.buildActivity(LeaveAddActivity.class).setup().visible().get();
        RecyclerView approval = activity.findViewById(R.id.approval_view);
        TestBackend.idleUntil(() -> approval.getAdapter().getItemCount() == 1);
        activity.findViewById(R.id.leave_type).performClick();
        // Row 1 of the leave type picker is sick leave.
        pick(activity, LeaveTypeActivity.class, 1);
        assertEquals("病假", text(activity, R.id.leave_type));
        ((EditText) activity.findViewById(R.id.day)).setText("1");
        ((EditText) activity.findViewById(R.id.reason)).setText("复查");
        // two photos picked, uploaded with it
        RecyclerView photos = activity.findViewById(R.id.other_recycler_view);
        File first = GalleryImageFactoryTest.photo("a.jpg");
        File second = GalleryImageFactoryTest.photo("b.jpg");
        // Both photos are picked from the photo slot at position 0.
        GalleryImageFactoryTest.pick(photos, 0, first, second);
        // There are three entries for two photos because the adapter keeps one entry besides the
        // photos, so a size of 3 means both were added.
        TestBackend.idleUntil(() -> ((OtherImageAdapter) photos.getAdapter()).getData().size() == 3);
        activity.findViewById(R.id.submit).performClick();
        TestBackend.idleUntil(activity::isFinishing);

        List<Map<String, Object>> leaves = mBackend.server.table("leave");
        Map<String, Object> added = leaves.get(leaves.size() - 1);
        assertEquals("病假", added.get("leaveTypeName"));
        assertEquals("1", added.get("days"));
        assertEquals("复查", added.get("reason"));
        // The stored pictures are compared byte for byte with the originals, so the upload must
        // send them unchanged.
        assertArrayEquals(Files.readAllBytes(first.toPath()), GalleryImageFactoryTest.stored((String) added.get("pic1")));
        assertArrayEquals(Files.readAllBytes(second.toPath()), GalleryImageFactoryTest.stored((String) added.get("pic2")));
        // The last approval row is the step created for this leave; its record id is compared as
        // text.
        Map<String, Object> step = mBackend.server.table("approval").get(mBackend.server.table("approval").size() - 1);
        assertEquals(String.valueOf(added.get("id")), step.get("_recordId"));
        assertEquals("王经理", step.get("managerName"));
    }

    @Test
    public void theDetailShowsTheLeaveAndItsApprovalAndOpensTheEdit() {
        // The leave id goes in under the LeaveDetailActivity key.
        Intent intent = new Intent().putExtra("LeaveDetailActivity", "1");
        LeaveDetailActivity activity = Robolectric.buildActivity(LeaveDetailActivity.class, intent).setup().get();
        RecyclerView approval = activity.findViewById(R.id.approval_view);
        TestBackend.idleUntil(() -> approval.getAdapter().getItemCount() == 1);
        assertEquals("年假", text(activity, R.id.leave_type));
        assertEquals("2", text(activity, R.id.days));
        assertEquals("家中有事", text(activity, R.id.reason));

        // The editor menu item starts LeaveAddActivity, and the intent it used is then used to
        // build that screen.
        activity.onMenuItemClick(new RoboMenuItem(R.id.editor));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeaveAddActivity.class.getName(), edit.getComponent().getClassName());
        LeaveAddActivity add = Robolectric.buildActivity(LeaveAddActivity.class, edit).setup().get();
        // The add screen loads the leave named in the intent and fills in its type and days.
        TestBackend.idleUntil(() -> text(add, R.id.leave_type).equals("年假"));
        assertEquals("2", text(add, R.id.day));
    }
}
