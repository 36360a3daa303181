/*
 * Tests the grab tab for a driver who may grab orders, against the test backend's grab and
 * scheduling tables. setUp logs in, finds the GrabFragment among MainActivity's fragments and
 * waits for the first load of four rows. It then selects tab 2 and waits for the adapter's next
 * change, so no test clicks while a refresh is still pending. grabButton finds a row's button by
 * its start point, and told waits for a ConfirmDialog by tag and returns its text. The tests check
 * both that dialog and the rows written to the scheduling table.
 */
package com.solriria.driver.fragment;

import static com.solriria.driver.fragment.UserFragmentTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.solriria.driver.activity.MainActivity;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.dialog.GrabGroupDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The grab tab of a driver who may grab orders: open orders, one grabbed, a group grabbed whole.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+h3000dp")
public class GrabFragmentTest {

    private TestBackend mBackend;
    /**
     * Stays null if no GrabFragment is among the activity's fragments, and getRecyclerView in
     * setUp then throws.
     */
    private GrabFragment mGrab;
    private RecyclerView mList;

    @Before
    public void setUp() {
        mBackend = new TestBackend();
        mBackend.login("13800000002", "123456");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GrabFragment) {
                mGrab = (GrabFragment) fragment;
            }
        }
        // the open orders are asked for as the screen resumes, and again as the tab opens
        mList = mGrab.getRecyclerView();
        // Four rows come from the backend's seeded open orders; the tall screen qualifier on the
        // class keeps all of them laid out as children.
        TestBackend.idleUntil(() -> mList.getChildCount() == 4);
        // A one-element array lets the anonymous observer set a flag that the lambda below reads,
        // since captured locals must be effectively final.
        boolean[] again = {false};
        mList.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                again[0] = true;
            }
        });
        ((BottomNavigationBar) activity.findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        // Waiting for onChanged after the tab switch makes sure the second load has landed, so the
        // row counts the tests wait for are not reset by it afterwards.
        TestBackend.idleUntil(() -> again[0]);
    }

    @After
    public void tearDown() {
        mBackend.stop();
    }

    private View grabButton(String startPoint) {
        for (int i = 0; i < mList.getChildCount(); i++) {
            View row = mList.getChildAt(i);
            if (((TextView) row.findViewById(R.id.start_point)).getText().toString().contains(startPoint)) {
                return row.findViewById(R.id.btn_r);
            }
        }
        // Fails with the missing start point named, instead of a NullPointerException on a null
        // button later.
        throw new AssertionError("no order from " + startPoint);
    }

    private String told(String tag) {
        // Polls until the dialog is added because the grab answer arrives asynchronously; the cast
        // below throws if the tag holds another fragment type.
        TestBackend.idleUntil(() -> mGrab.getChildFragmentManager().findFragmentByTag(tag) != null);
        return ((TextView) ((ConfirmDialog) mGrab.getChildFragmentManager().findFragmentByTag(tag)).findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void aSingleOrderIsGrabbed() {
        View grab = grabButton("虹桥机场T2");
        assertEquals("抢单", ((TextView) grab).getText().toString());
        click(grab);

        assertEquals("抢单成功，请等待调度确认", told("grab_success"));
        assertEquals("2", mBackend.row("scheduling", "301").get("_userId"));
        assertEquals(8, mBackend.row("scheduling", "301").get("schedulingStatus"));
        // The grabbed order leaves the list, taking it from four rows to three.
        TestBackend.idleUntil(() -> mList.getChildCount() == 3);
        assertTrue(mGrab.requireArguments().getBoolean(MainActivity.TASK_REFRESH));
    }

    @Test
    public void aGroupIsShownThenGrabbedWhole() {
        click(grabButton("浦东机场T2"));
        TestBackend.idleUntil(() -> mGrab.getChildFragmentManager().findFragmentByTag("grab_group") != null);
        GrabGroupDialog group = (GrabGroupDialog) mGrab.getChildFragmentManager().findFragmentByTag("grab_group");
        RecyclerView orders = group.findViewById(R.id.recycler_view);
        assertEquals(2, orders.getAdapter().getItemCount());
        // Orders inside the group dialog hide their own buttons, so only the dialog's confirm
        // button grabs.
        assertEquals(View.GONE, orders.getChildAt(0).findViewById(R.id.btn_layout).getVisibility());
        click(group.findViewById(R.id.confirm));

        assertEquals("抢单成功，请等待调度确认", told("grab_success"));
        assertEquals("2", mBackend.row("scheduling", "302").get("_userId"));
        assertEquals("2", mBackend.row("scheduling", "303").get("_userId"));
        // Either state counts as dismissed, whether removal is still under way or already done.
        assertTrue(group.isRemoving() || group.getDialog() == null);
    }

    @Test
    public void anOrderTakenMeanwhileIsReported() {
        // another driver was faster for the single order and for the whole group
        mBackend.server.table("grab").removeIf(row -> !"304".equals(row.get("id")));
        click(grabButton("虹桥机场T2"));
        assertEquals("手慢了，该订单已被抢", told("grab_fail"));
        // A failed grab leaves no scheduling row behind.
        assertNull(mBackend.row("scheduling", "301"));

        click(grabButton("浦东机场T2"));
        // A full group answers under the grab_success tag but with its own text.
        assertEquals("组单已满", told("grab_success"));
        // Both lost orders drop out of the list, leaving one row.
        TestBackend.idleUntil(() -> mList.getChildCount() == 1);
    }
}
