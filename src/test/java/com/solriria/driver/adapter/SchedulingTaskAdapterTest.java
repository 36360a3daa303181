/*
 * Exercises the task rows of the main screen's task tab against the backend. Each test starts
 * logged in with the first tab's three tasks loaded, finds a row by task id and taps its buttons,
 * spans or fields. It then answers the pick and confirm dialogs and waits for the stored row, the
 * notice table, a toast or a started activity to show the effect. The task helper scrolls the row
 * into view because the list binds only the rows it lays out, and it adds one for the totals
 * header. Calendars is a content provider registered for the calendar authority so that the
 * reminder test can see what the screen inserts.
 */
package com.solriria.driver.adapter;

import static com.solriria.driver.activity.EditorTaskActivityTest.find;
import static com.solriria.driver.activity.EditorTaskActivityTest.idle;
import static com.solriria.driver.activity.EditorTaskActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.solriria.driver.activity.AppListActivity;
import com.solriria.driver.activity.MainActivity;
import com.solriria.driver.activity.SchedulingTaskDetailActivity;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.fragment.TaskFragment;
import com.solriria.driver.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** What a task row of the task tab offers: status changes, notifying contacts, navigation, the H5 pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h1000dp")
public class SchedulingTaskAdapterTest {

    private TestBackend mBackend;
    private MainActivity mMain;
    private TaskFragment mTasks;

    @Before
    public void setUp() {
        mBackend = new TestBackend();
        mBackend.login("13800000001", "123456");
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        mTasks = (TaskFragment) mMain.getCurrentFragment();
        // Every test relies on these three tasks being loaded before it starts.
        TestBackend.idleUntil(() -> adapter().getData().size() == 3);
    }

    @After
    public void tearDown() {
        mBackend.stop();
    }

    private SchedulingTaskAdapter adapter() {
        return (SchedulingTaskAdapter) mTasks.getRecyclerView().getAdapter();
    }

    /** The row of the task (after the totals header), scrolled into view. */
    private View task(String id) {
        // Searches the adapter data for the id; an id that is not present runs past the end and
        // throws IndexOutOfBoundsException.
        int position = 0;
        while (!id.equals(adapter().getData().get(position).getId())) position++;
        RecyclerView list = mTasks.getRecyclerView();
        // position + 1 skips the totals header at adapter position 0; for example, the task at
        // data index 0 is list row 1.
        list.scrollToPosition(position + 1);
        idle();
        return list.findViewHolderForAdapterPosition(position + 1).itemView;
    }

    /**
     * Idles first so the dialog fragment is committed before the lookup, and again after the click
     * so the confirmed action runs.
     */
    private static void confirm(FragmentManager manager, String tag) {
        idle();
        ConfirmDialog dialog = (ConfirmDialog) manager.findFragmentByTag(tag);
        // The tag is the failure message, naming the dialog that did not appear.
        assertNotNull(tag, dialog);
        dialog.findViewById(R.id.confirm).performClick();
        idle();
    }

    private Object stored(String id, String key) {
        return mBackend.row("scheduling", id).get(key);
    }

    /**
     * Joins the text of every TextView under the view, depth first, each followed by |; for
     * example, a waypoint row with a stop and a time gives "stop|time|".
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    @Test
    public void aRowShowsItsWaypointsFieldsAndPhotos() {
        View row = task("102");
        assertEquals("沪A12345", ((TextView) row.findViewById(R.id.plate_no)).getText().toString());
        RecyclerView ways = row.findViewById(R.id.ways_view);
        // The first waypoint shows the stop and the start date with its time, read from the stored
        // row so the date is not fixed.
        assertEquals("静安寺|" + mBackend.row("scheduling", "102").get("startDate") + " 09:10|", texts(ways.getChildAt(0)));
        // the fields the driver may see: the relation by its name, not the dispatcher's own field
        String fields = texts(row.findViewById(R.id.extend_view));
        assertTrue(fields, fields.contains("航班号|MU5101|"));
        assertTrue(fields, fields.contains("随行车辆|沪B67890|"));
        assertFalse(fields, fields.contains("仅调度可见"));
        // the departure photo opens in the viewer
        RecyclerView photo = ((View) find(row.findViewById(R.id.extend_view), "出车照片").getParent()).findViewById(R.id.other_recycler_view);
        photo.getChildAt(0).findViewById(R.id.image).performClick();
        Intent viewer = shadowOf(mMain).getNextStartedActivity();
        assertEquals(mBackend.server.apiUrl().replace("interface", "img/photo1.png"), viewer.getStringArrayListExtra("ImageActivity").get(0));
    }

    @Test
    public void theCustomerIsNotifiedTheTripStartedAndTheStartReached() {
        task("102").findViewById(R.id.btn_c).performClick();
        confirm(mMain.getSupportFragmentManager(), "confirm");
        // The confirmed centre button sets status 32 on the stored task.
        TestBackend.idleUntil(() -> Integer.valueOf(32).equals(stored("102", "schedulingStatus")));
        // the list is loaded again: the task's centre button now starts the trip
        TestBackend.idleUntil(() -> adapter().getData().size() == 3 && adapter().getData().get(0).getSchedulingStatus() == 32);
        TextView centre = task("102").findViewById(R.id.btn_c);
        assertEquals("开始行程", centre.getText().toString());
        // The same button, now labelled 开始行程, sets started to 1 once it is confirmed.
        centre.performClick();
        confirm(mMain.getSupportFragmentManager(), "confirm");
        TestBackend.idleUntil(() -> Integer.valueOf(1).equals(stored("102", "started")));

        TestBackend.idleUntil(() -> adapter().getData().size() == 3 && adapter().getData().get(0).getStarted() == 1);
        task("102").findViewById(R.id.mobile_notice).performClick();
        idle();
        pick(0); // 到达起点, the trip being started
        confirm(mMain.getSupportFragmentManager(), "confirm");
        // The stored status then becomes 16.
        TestBackend.idleUntil(() -> Integer.valueOf(16).equals(stored("102", "schedulingStatus")));
    }

    private List<Map<String, Object>> notices() {
        return mBackend.server.table("notice");
    }

    @Test
    public void contactsAreNotifiedFromTheMessageAndTheField() {
        TextView message = task("102").findViewById(R.id.remark);
        ClickableSpan[] spans = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(3, spans.length); // two numbers and "notify all"
        spans[0].onClick(message);
        idle();
        pick(0); // 通知客户
        confirm(mMain.getSupportFragmentManager(), "confirm");
        // Each notified contact adds one notice row, and the first span notifies one number.
        TestBackend.idleUntil(() -> notices().size() == 1);
        assertEquals("13900000001", notices().get(0).get("phone"));
        // The status is stored in the notice as text.
        assertEquals("32", notices().get(0).get("schedulingStatus"));
        TestBackend.idleUntil(() -> "已通知1位联系人".equals(ShadowToast.getTextOfLatestToast()));

        spans[2].onClick(message);
        idle();
        pick(0); // 通知乘客: every number of the task
        confirm(mMain.getSupportFragmentManager(), "confirm");
        // Notifying all adds one row per number, so the count goes from 1 to 3.
        TestBackend.idleUntil(() -> notices().size() == 3);
        assertEquals("13900000002", notices().get(2).get("phone"));

        // the phone field of the task: the number stays hidden behind the prompt
        View field = find(task("102").findViewById(R.id.extend_view), "点击通知联系人");
        // The prompt is tapped, yet the notice still goes to the field's own number with the
        // field's customizeId.
        field.performClick();
        idle();
        pick(1); // 到达起点
        confirm(mMain.getSupportFragmentManager(), "confirm");
        TestBackend.idleUntil(() -> notices().size() == 4);
        assertEquals("13900000009", notices().get(3).get("phone"));
        assertEquals("c8", notices().get(3).get("customizeId"));
        assertEquals("16", notices().get(3).get("schedulingStatus"));
    }

    @Test
    public void navigationWithoutAMapAppLeadsToTheAppList() {
        // checkActivities(true) makes starting an intent that no activity resolves fail, as it
        // does when no map app is installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        task("102").findViewById(R.id.nav).performClick();
        idle();
        pick(2); // start, 静安寺, 人民广场, end
        ClipboardManager clipboard = (ClipboardManager) mMain.getSystemService(Context.CLIPBOARD_SERVICE);
        // The picked stop's name is copied to the clipboard.
        assertEquals("人民广场", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        pick(0); // a map app offered though none is installed
        confirm(mMain.getSupportFragmentManager(), "app_list");
        Intent apps = shadowOf(mMain).getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), apps.getComponent().getClassName());

        // Turned off again so that AppListActivity can start the market intent without an
        // installed store.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class, apps).setup().get();
        ((View) find(list, "高德地图").getParent().getParent()).performClick();
        assertEquals("market://details?id=com.autonavi.minimap", shadowOf(list).getNextStartedActivity().getDataString());
    }

    @Test
    public void theRowOpensTheDetailAndTheEditorAndReloadsAfterThem() {
        task("103").findViewById(R.id.btn_l).performClick();
        // Both buttons start for a result, so coming back from them can reload the list.
        Intent detail = shadowOf(mMain).getNextStartedActivityForResult().intent;
        assertEquals(SchedulingTaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", detail.getStringExtra("SchedulingTaskDetailActivity"));
        task("103").findViewById(R.id.btn_r).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(mMain).getNextStartedActivityForResult();
        assertEquals("103", editor.intent.getStringExtra("EditorTaskActivity"));

        // a task changed there is shown as the server now holds it
        mBackend.row("scheduling", "103").put("endStop", "浦东机场T2");
        // ReloadCode makes the fragment load again, and the end stop, changed only in the stored
        // row, shows up at data index 1.
        shadowOf(mMain).receiveResult(editor.intent, Constants.ReloadCode, null);
        TestBackend.idleUntil(() -> adapter().getData().size() == 3 && "浦东机场T2".equals(adapter().getData().get(1).getEndStop()));
    }

    @Test
    public void theExpenseAndPassengerPagesOfATask() {
        task("102").findViewById(R.id.add_expense).performClick();
        idle();
        // The first choice opens the add-expense page with the task's id.
        pick(0);
        assertEquals("https://h5.driver.example/#/expense/add?schedulingId=102",
                shadowOf(mMain).getNextStartedActivity().getStringExtra("WebHighActivity"));

        // the day after tomorrow holds a passenger trip (type 1)
        ((TabLayout) mTasks.getView().findViewById(R.id.tab_layout)).getTabAt(3).select();
        // Tab index 3 holds one task, 106.
        TestBackend.idleUntil(() -> adapter().getData().size() == 1);
        task("106").findViewById(R.id.btn_passenger).performClick();
        assertEquals("https://h5.driver.example/#/passenger/record?schedulingId=106",
                shadowOf(mMain).getNextStartedActivity().getStringExtra("WebHighActivity"));
    }

    /** The phone's calendar: one account; the events and reminders put in are kept. */
    public static class Calendars extends ContentProvider {
        /**
         * Static so the test can read what the provider instance built by Robolectric received;
         * the test clears it before use.
         */
        static final List<ContentValues> INSERTED = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any query yields one calendar with _ID 3, which the event's CALENDAR_ID must match.
            MatrixCursor account = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            account.addRow(new Object[]{3});
            return account;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            INSERTED.add(values);
            // Row ids count the inserts: the event is 1 and the reminder 2, so the reminder's
            // EVENT_ID of 1 points at the event.
            return ContentUris.withAppendedId(uri, INSERTED.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aReminderOfTomorrowsTaskGoesIntoTheCalendar() throws Exception {
        // The provider is registered for the calendar authority before the screen queries it.
        Robolectric.setupContentProvider(Calendars.class, CalendarContract.AUTHORITY);
        Calendars.INSERTED.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        ((TabLayout) mTasks.getView().findViewById(R.id.tab_layout)).getTabAt(2).select();
        TestBackend.idleUntil(() -> adapter().getData().size() == 1);
        task("105").findViewById(R.id.add_calendar).performClick();
        idle();

        // the event an hour before the start, its reminder at the event
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).parse(mBackend.row("scheduling", "105").get("startDate") + " 07:30").getTime();
        // startDate from the stored row plus 07:30 is parsed in the default time zone, and the
        // event spans the hour before it, for example from 06:30 to 07:30.
        ContentValues event = Calendars.INSERTED.get(0);
        assertEquals("任务提醒", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(3, (int) event.getAsInteger(CalendarContract.Events.CALENDAR_ID));
        assertEquals(start - 3600000L, (long) event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(start, (long) event.getAsLong(CalendarContract.Events.DTEND));
        ContentValues reminder = Calendars.INSERTED.get(1);
        assertEquals(1L, (long) reminder.getAsLong(CalendarContract.Reminders.EVENT_ID));
        // MINUTES 0 makes the reminder fire at the event's start.
        assertEquals(0, (int) reminder.getAsInteger(CalendarContract.Reminders.MINUTES));

        // The success dialog lives in the fragment's child manager, and confirming it opens the
        // calendar with ACTION_VIEW.
        confirm(mTasks.getChildFragmentManager(), "add_calendar_success");
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
