/*
 * Tests the dispatch tab against the test backend. open logs a given phone in, builds
 * MainActivity, selects tab 1 and waits for that driver's number of pending dispatches; every test
 * starts with it because the drivers differ. dispatch scrolls the list to a dispatch id and
 * returns its laid-out row, and stored reads a field back from the backend's scheduling table.
 * Each action is therefore checked both on screen and in the stored data. The tests cover polling,
 * accepting, a rejection that needs a reason, a driver without the reject button, and the
 * inspection dialog shown on accepting.
 */
package com.solriria.driver.fragment;

import static com.solriria.driver.activity.EditorTaskActivityTest.idle;
import static com.solriria.driver.fragment.TaskFragmentTest.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.solriria.driver.activity.MainActivity;
import com.solriria.driver.adapter.NoticeAdapter;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.dialog.EditorDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The dispatch tab of the main screen: pending dispatches, polled; accepting, rejecting, an inspection due. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h1000dp")
public class NoticeFragmentTest {

    /**
     * Created by open, which each test calls first with its own driver rather than in a setup
     * method.
     */
    private TestBackend mBackend;
    private MainActivity mMain;
    private NoticeFragment mNotice;

    @After
    public void tearDown() {
        mBackend.stop();
    }

    private NoticeAdapter open(String phone, int pending) {
        mBackend = new TestBackend();
        mBackend.login(phone, "123456");
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationBar) mMain.findViewById(R.id.bottom_navigation_bar)).selectTab(1);
        // Read straight after selectTab, so getCurrentFragment must already return the newly
        // selected tab's fragment.
        mNotice = (NoticeFragment) mMain.getCurrentFragment();
        NoticeAdapter adapter = (NoticeAdapter) mNotice.getRecyclerView().getAdapter();
        TestBackend.idleUntil(() -> adapter.getData().size() == pending);
        return adapter;
    }

    private View dispatch(String id) {
        NoticeAdapter adapter = (NoticeAdapter) mNotice.getRecyclerView().getAdapter();
        // indexOf gives -1 for an id not in the list; findViewHolderForAdapterPosition then
        // returns null and reading itemView throws.
        int position = ids(adapter).indexOf(id);
        RecyclerView list = mNotice.getRecyclerView();
        list.scrollToPosition(position);
        // The scroll takes effect only when the main looper runs layout; without idle the holder
        // for an off-screen position may not exist yet.
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Object stored(String id, String key) {
        return mBackend.row("scheduling", id).get(key);
    }

    @Test
    public void pendingDispatchesArePolledAndAccepted() {
        NoticeAdapter adapter = open("13800000001", 3);
        assertEquals("[108, 109, 110]", ids(adapter).toString());

        // a new dispatch shows within the polling interval, with no action of the driver
        Map<String, Object> added = new HashMap<>(mBackend.row("scheduling", "108"));
        added.put("id", "120");
        mBackend.server.table("scheduling").add(added);
        // Forty-five seconds of looper time must cover a polling tick, since nothing else asks for
        // the list again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        TestBackend.idleUntil(() -> adapter.getData().size() == 4);

        dispatch("108").findViewById(R.id.btn_r).performClick();
        TestBackend.idleUntil(() -> Integer.valueOf(8).equals(stored("108", "schedulingStatus")));
        // After the accept, 108 leaves the list and the new 120 appears first.
        TestBackend.idleUntil(() -> ids(adapter).toString().equals("[120, 109, 110]"));
    }

    @Test
    public void aRejectionNeedsItsReason() {
        NoticeAdapter adapter = open("13800000001", 3);
        // allowed for this driver once the user data is in
        TestBackend.idleUntil(() -> dispatch("110").findViewById(R.id.btn_l).getVisibility() == View.VISIBLE);
        dispatch("110").findViewById(R.id.btn_l).performClick();
        idle();
        EditorDialog reason = (EditorDialog) mNotice.getChildFragmentManager().findFragmentByTag("reject_dialog");
        // Confirming with an empty editor must show a toast and leave the dialog open.
        reason.findViewById(R.id.confirm).performClick();
        assertEquals("请输入拒绝原因", ShadowToast.getTextOfLatestToast());
        assertTrue(reason.isShow());

        ((EditText) reason.findViewById(R.id.editor)).setText("车辆临时维修");
        reason.findViewById(R.id.confirm).performClick();
        // The typed reason is stored with the rejection, and the rejected dispatch then leaves the
        // list.
        TestBackend.idleUntil(() -> Integer.valueOf(2).equals(stored("110", "schedulingStatus")));
        assertEquals("车辆临时维修", stored("110", "rejectReason"));
        TestBackend.idleUntil(() -> ids(adapter).toString().equals("[108, 109]"));
    }

    @Test
    public void aDriverNotAllowedToRejectOnlyAccepts() {
        open("13800000002", 1);
        // the user data has arrived once the "me" tab holds its menu
        RecyclerView menu = mMain.findViewById(R.id.user_list);
        // A filled menu shows the user data is in, so the button visibilities read below are
        // final.
        TestBackend.idleUntil(() -> menu.getAdapter().getItemCount() > 0);
        assertEquals(View.INVISIBLE, dispatch("202").findViewById(R.id.btn_l).getVisibility());
        assertEquals(View.VISIBLE, dispatch("202").findViewById(R.id.btn_r).getVisibility());
    }

    @Test
    public void acceptingWithTheInspectionDueLeadsToTheInspectionPage() {
        open("13800000001", 3);
        dispatch("109").findViewById(R.id.btn_r).performClick();
        // Accepting dispatch 109 shows the inspection_add dialog instead of only changing its
        // status.
        TestBackend.idleUntil(() -> mNotice.getChildFragmentManager().findFragmentByTag("inspection_add") != null);
        idle();
        ConfirmDialog check = (ConfirmDialog) mNotice.getChildFragmentManager().findFragmentByTag("inspection_add");
        check.findViewById(R.id.confirm).performClick();
        // Confirming starts the web page with the inspection address, which carries the type and
        // the dispatch id.
        Intent page = shadowOf(mMain).getNextStartedActivity();
        assertNotNull(page);
        assertEquals("https://h5.driver.example/#/inspection/add?type=1&schedulingId=109", page.getStringExtra("WebHighActivity"));
        assertEquals(4, stored("109", "schedulingStatus"));
    }
}
