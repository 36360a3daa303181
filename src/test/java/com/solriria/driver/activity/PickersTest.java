/*
 * Tests the StickyRecyclerActivity pickers for vehicles, drivers, contacts and expenses against a
 * TestBackend that is logged in before each test. The tall 1000dp screen lets the rows the tests
 * look for be laid out together. Rows are found by their texts through texts and box, and section
 * order is read from the sort letters of the adapter's OpenStickyData. A pick is checked either in
 * the result intent or, for drivers, by handing the result back to EditorTaskActivity and reading
 * the stored task row after submit. The last two tests cover the paging state of an unpaged list
 * and a reload started by a result code.
 */
package com.solriria.driver.activity;

import static com.solriria.driver.activity.EditorTaskActivityTest.customize;
import static com.solriria.driver.activity.EditorTaskActivityTest.find;
import static com.solriria.driver.activity.EditorTaskActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.solriria.driver.adapter.StickyRecyclerAdapter;
import com.solriria.driver.utils.Constants;
import com.work.api.open.model.client.OpenStickyData;
import com.work.api.open.model.client.OpenVehicle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Vehicles, drivers and contacts picked on StickyRecyclerActivity: one by a tap, several by their boxes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h1000dp")
public class PickersTest {

    private TestBackend mBackend;

    @Before
    public void setUp() {
        // A fresh backend for each test, logged in before the picker is built, because the
        // picker's first request runs during setup.
        mBackend = new TestBackend();
        mBackend.login("13800000001", "123456");
    }

    @After
    public void tearDown() {
        mBackend.stop();
    }

    /** All the texts a row shows. */
    private static String texts(View view) {
        // A TextView ends the recursion with its text and a newline, so the texts of neighbouring
        // views don't run together in contains checks.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        // Walks the children depth first; a view that is neither a TextView nor a ViewGroup adds
        // nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    /** The box of the list's row showing this name. */
    private static CheckBox box(StickyRecyclerActivity<?, ?> picker, String name) {
        // Only laid-out children are searched, so the row must be on screen.
        RecyclerView list = picker.getRecyclerView();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matching uses contains over all of a row's texts, so the first row whose texts
            // include the name wins.
            if (texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i).findViewById(R.id.checked);
        }
        // When no row matches, the test fails with the name as its message.
        throw new AssertionError(name);
    }

    /** The letters of the rows' headers, in list order. */
    private static String letters(StickyRecyclerActivity<?, ?> picker) {
        StringBuilder letters = new StringBuilder();
        // getData holds the rows in their sorted order with one sort letter each, so four drivers
        // give a four-letter string.
        for (OpenStickyData row : ((StickyRecyclerAdapter<?>) picker.getRecyclerView().getAdapter()).getData()) letters.append(row.getSortLetter());
        return letters.toString();
    }

    @Test
    public void aVehicleIsPickedByATapAfterASearch() {
        // as the expense and repair forms open it
        VehicleActivity picker = Robolectric.buildActivity(VehicleActivity.class,
                new Intent().putExtra("StickyRecyclerActivity", true)).setup().get();
        RecyclerView list = picker.getRecyclerView();
        // Waits for the backend's four vehicles before the count header is read.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("共 4 辆车", ((TextView) picker.findViewById(R.id.header_count)).getText().toString());

        ((EditText) picker.findViewById(R.id.search)).setText("沪B");
        // The search narrows the list to one vehicle; the wait also needs its row laid out before
        // it is clicked.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // Opened with the StickyRecyclerActivity flag, a single tap finishes the picker at once
        // with RESULT_OK.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picked vehicle comes back as a Serializable under the same key that set the
        // single-pick flag.
        OpenVehicle picked = (OpenVehicle) shadowOf(picker).getResultIntent().getSerializableExtra("StickyRecyclerActivity");
        assertEquals("沪B67890", picked.getPlateNo());
    }

    @Test
    public void driversTickedReachTheTaskField() {
        // Opens the editor on task 102; the field's select_group button starts DriverActivity for
        // a result.
        EditorTaskActivity editor = EditorTaskActivityTest.open("102");
        ((View) find(editor, "随行司机").getParent()).findViewById(R.id.select_group).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(DriverActivity.class.getName(), started.intent.getComponent().getClassName());

        // The picker is built from the editor's own intent, so it receives the extras the editor
        // sent.
        DriverActivity picker = Robolectric.buildActivity(DriverActivity.class, started.intent).setup().get();
        TestBackend.idleUntil(() -> picker.getRecyclerView().getAdapter().getItemCount() == 4);
        // The four drivers are in sort-letter order: L, W, then two under Z.
        assertEquals("LWZZ", letters(picker));
        box(picker, "王磊").performClick();
        box(picker, "李强").performClick();
        find(picker, "确定").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // receiveResult delivers the picker's result to the editor, as the framework would when
        // the picker returns.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();

        editor.findViewById(R.id.submit).performClick();
        TestBackend.idleUntil(editor::isFinishing);
        Map<String, Object> stored = mBackend.row("scheduling", "102");
        // Field c14 stores the ticked ids joined by commas, and relName holds the names in the
        // same order.
        assertEquals("3,2", customize(stored, "c14", "value"));
        assertEquals("王磊,李强", customize(stored, "c14", "relName"));
    }

    @Test
    public void contactsAreIndexedByLetterAndTheTickedOnesReturned() {
        // The table list is changed in place, so the rows added here are served to the picker.
        List<Map<String, Object>> contacts = mBackend.server.table("contacts");
        for (int i = 0; i < 20; i++) {
            // Each copy of the first contact gets a new id, new names and the initial Z, so it
            // sorts under Z.
            Map<String, Object> contact = new HashMap<>(contacts.get(0));
            // The ids run 60 to 69, then 610 to 619; for example, i 12 gives 612.
            contact.put("id", "6" + i);
            contact.put("userName", "赵" + i);
            contact.put("contactsName", "赵" + i);
            contact.put("_initial", "Z");
            contacts.add(contact);
        }
        // as the task editor opens it for a field holding 刘洋
        CustomerActivity picker = Robolectric.buildActivity(CustomerActivity.class, new Intent()
                .putExtra("StickyRecyclerAdapter", true).putExtra("select_ids", "1").putExtra("select_names", "刘洋")).setup().get();
        RecyclerView list = picker.getRecyclerView();
        // The 4 contacts of the data plus the 20 added.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 24);
        assertEquals("共 24 位联系人", ((TextView) picker.findViewById(R.id.header_count)).getText().toString());
        // Sorted by letter, the 20 added Z contacts follow the existing rows.
        assertEquals("LSWZ" + "Z".repeat(20), letters(picker));
        CheckBox liu = box(picker, "刘洋");
        // The select_ids extra pre-ticks the contact whose id is 1.
        assertTrue(liu.isChecked());
        // The click unticks that contact, so only the next box ticked is returned.
        liu.performClick();
        box(picker, "吴涛").performClick();

        // the letter Z on the side bar (the 26th of A-Z, #) brings the first contact under Z to the top
        View sideBar = picker.findViewById(R.id.side_bar);
        // A touch event needs a down time; uptimeMillis is the clock MotionEvent uses.
        long now = SystemClock.uptimeMillis();
        // The bar has 27 slots (A to Z, then #), so y = height × 25.5 / 27 is the middle of the
        // 26th slot; a 540px bar gives y 510.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 25.5f / 27, 0));
        idle();
        // The first Z contact is at position 3, after the L, S and W rows.
        assertEquals(3, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        find(picker, "确定").performClick();
        // Only the contact ticked after the untick is returned, with id 3.
        assertEquals("3", shadowOf(picker).getResultIntent().getStringExtra("select_ids"));
        assertEquals("吴涛", shadowOf(picker).getResultIntent().getStringExtra("select_names"));
    }

    @Test
    public void anUnpagedListPulledDownOffersNoMore() {
        ExpenseManagerActivity picker = Robolectric.buildActivity(ExpenseManagerActivity.class, new Intent().putExtra("module", 16384)).setup().get();
        // Two laid-out rows mean the list has loaded; an unpaged list must then report no more
        // data.
        TestBackend.idleUntil(() -> picker.getRecyclerView().getChildCount() == 2);
        assertFalse(picker.getPullToRefreshBase().hasMoreData());
    }

    @Test
    public void aReloadWithoutPullDownReplacesTheRows() {
        VehicleActivity picker = Robolectric.buildActivity(VehicleActivity.class).setup().get();
        TestBackend.idleUntil(() -> picker.getRecyclerView().getAdapter().getItemCount() == 4);
        // A copy of the first vehicle with a new id adds a fifth row on the server.
        Map<String, Object> added = new HashMap<>(mBackend.server.table("vehicle").get(0));
        added.put("id", "99");
        mBackend.server.table("vehicle").add(added);
        // With pull refresh turned off, the reload can't go through the pull-down path, so the
        // result code alone must trigger it.
        picker.getPullToRefreshBase().setPullRefreshEnabled(false);
        picker.onActivityResult(0, Constants.ReloadCode, null);
        // Waiting for at least five rows ends the wait even if rows were appended; the exact check
        // below then rules out duplicates.
        TestBackend.idleUntil(() -> picker.getRecyclerView().getAdapter().getItemCount() >= 5);
        // Runs any remaining main-looper work, so a second delivery of rows would show before the
        // count is checked.
        idle();
        assertEquals(5, picker.getRecyclerView().getAdapter().getItemCount());
    }
}
