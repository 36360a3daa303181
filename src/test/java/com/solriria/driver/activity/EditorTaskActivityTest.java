/*
 * Exercises EditorTaskActivity opened for scheduling "102" with a logged-in TestBackend. It edits
 * stops, custom fields, waypoints and attachments as a user would, then checks the row the backend
 * stored after submit. Helpers walk the view tree for text views, number pickers or visible views,
 * tap entries of picker dialogs, and read custom field entries out of a stored row's openExtend.
 * Child screens are mostly not run: their results are fed back with receiveResult, except in the
 * first test, which builds ListStopActivity. Requests complete asynchronously, so each step idles
 * the main looper or waits with TestBackend.idleUntil before asserting. Two standalone tests cover
 * CommonBoxContainer padding and CommonSelectionLayout state restore.
 */
package com.solriria.driver.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calendar.picker.CalendarDay;
import com.calendar.picker.MaterialCalendarView;
import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.solriria.driver.adapter.OtherImageAdapter;
import com.solriria.driver.dialog.BaseDialog;
import com.solriria.driver.dialog.CalendarDialog;
import com.solriria.driver.dialog.WaysDialog;
import com.solriria.driver.utils.Constants;
import com.work.api.open.model.client.OpenStop;
import com.work.base.view.CommonBoxContainer;
import com.work.base.view.CommonSelectionLayout;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/** The task editor as a row's "edit" opens it: a stop from the library, a custom field, the route fee, then the POST. */
@RunWith(RobolectricTestRunner.class)
public class EditorTaskActivityTest {

    private TestBackend mBackend;

    @Before
    public void setUp() {
        mBackend = new TestBackend();
        // Logged in before every test, so each editor loads the row as this account.
        mBackend.login("13800000001", "123456");
    }

    @After
    public void tearDown() {
        mBackend.stop();
    }

    /**
     * Runs the tasks queued on the main looper, such as fragment transactions that show dialogs
     * and posted UI updates.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the entry of the picker popup (an AlertDialog list) the screen shows. */
    public static void pick(int position) {
        // Only the most recently shown dialog is used, and it must be an androidx AlertDialog or
        // the cast fails.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Even with a null view, this invokes the list's item click listener, with the position
        // used as both position and id.
        dialog.getListView().performItemClick(null, position, position);
        idle();
    }

    /**
     * Pre-order traversal adds each picker before its children, so pickers appear in layout order.
     * The time-wheel step relies on this to address the hour and minute wheels by index.
     */
    private static void collect(View root, List<NumberPicker> pickers) {
        if (root instanceof NumberPicker) pickers.add((NumberPicker) root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) collect(((ViewGroup) root).getChildAt(i), pickers);
    }

    /** The first text view (an editor too) showing this text. */
    public static TextView find(View root, String text) {
        // contentEquals compares with the CharSequence, so editable or spanned text matches too.
        // The first match in depth-first child order wins, and null means no view shows the text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    @SuppressWarnings("unchecked")
    public static Object customize(Map<String, Object> row, String id, String key) {
        // Returns the requested key of the customize entry with a matching id. An unknown id fails
        // the test with that id as the message.
        for (Object o : (List<Object>) ((Map<String, Object>) row.get("openExtend")).get("customize")) {
            if (id.equals(((Map<String, Object>) o).get("id"))) return ((Map<String, Object>) o).get(key);
        }
        throw new AssertionError(id);
    }

    public static EditorTaskActivity open(String id) {
        EditorTaskActivity editor = Robolectric.buildActivity(EditorTaskActivity.class,
                new Intent().putExtra("EditorTaskActivity", id)).setup().get();
        // The editor counts as ready once c1's value "MU5101" is on screen, meaning the row has
        // loaded.
        TestBackend.idleUntil(() -> find(editor, "MU5101") != null);
        return editor;
    }

    @Test
    public void aStopFromTheLibraryAnEndTimeAndAFieldAreSaved() {
        EditorTaskActivity editor = open("102");

        // start stop: "stop library" in the picker, then a row of ListStopActivity
        editor.findViewById(R.id.select_stop_start).performClick();
        idle();
        // Entry 0 of the start-stop picker opens the stop library.
        pick(0);
        Intent toList = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ListStopActivity.class.getName(), toList.getComponent().getClassName());
        ListStopActivity list = Robolectric.buildActivity(ListStopActivity.class, toList).setup().get();
        RecyclerView rows = list.getRecyclerView();
        // Seven stops before filtering. The search leaves one, and the wait also requires its row
        // to be laid out, so getChildAt(0) exists.
        TestBackend.idleUntil(() -> rows.getAdapter().getItemCount() == 7);
        ((EditText) list.findViewById(R.id.search)).setText("静安寺");
        TestBackend.idleUntil(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        assertTrue(list.isFinishing());
        // The two activities were built separately, so the list's result code and intent are
        // handed to the editor explicitly.
        shadowOf(editor).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        // the route through the waypoints is planned again and its fee asked for
        TextView fee = editor.findViewById(R.id.route_fee);
        String oldFee = fee.getText().toString();
        // The fee text changes only after the replanned route comes back, so this wait completes
        // the route request before the save.
        TestBackend.idleUntil(() -> !oldFee.equals(fee.getText().toString()));
        find(editor, "MU5101").setText("MU5102");
        // the end moved to 20:45 on the time wheels (they open on the present day)
        editor.findViewById(R.id.e_time).performClick();
        idle();
        Dialog wheels = ShadowDialog.getLatestDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        collect(wheels.getWindow().getDecorView(), pickers);
        // With pickers collected in pre-order, indices 3 and 4 are the hour and minute wheels; 20
        // and 45 give the 20:45 checked below.
        pickers.get(3).setValue(20);
        pickers.get(4).setValue(45);
        find(wheels.getWindow().getDecorView(), "确定").performClick();
        // Only the time was changed, so the date part expected is today in yyyy-MM-dd.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        assertEquals(today + " 20:45", ((TextView) editor.findViewById(R.id.e_time)).getText().toString());
        editor.findViewById(R.id.submit).performClick();
        TestBackend.idleUntil(editor::isFinishing);
        // A successful save finishes the editor with Constants.ReloadCode as its result.
        assertEquals(Constants.ReloadCode, shadowOf(editor).getResultCode());

        Map<String, Object> stored = mBackend.row("scheduling", "102");
        assertEquals("静安寺", stored.get("startStop"));
        // The chosen stop's latitude is stored as a string.
        assertEquals("31.223", stored.get("startLat"));
        assertEquals("MU5102", customize(stored, "c1", "value"));
        assertEquals(today, stored.get("endDate"));
        assertEquals("20:45", stored.get("endTime"));
        // what was there stays: the photo, the relation, the attachments
        assertEquals(mBackend.server.apiUrl().replace("interface", "img/photo1.png"), customize(stored, "c7", "image"));
        assertEquals("沪B67890", customize(stored, "c13", "relName"));
        // Counts the backend's file records whose _recordId is "102".
        assertEquals(2, mBackend.server.table("file").stream().filter(f -> "102".equals(f.get("_recordId"))).count());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRequiredFieldLeftEmptyIsRefused() {
        // Edited before open, so the editor loads c1 with isRequired 2, which here makes it refuse
        // an empty value.
        Map<String, Object> stored = mBackend.row("scheduling", "102");
        for (Object o : (List<Object>) ((Map<String, Object>) stored.get("openExtend")).get("customize")) {
            if ("c1".equals(((Map<String, Object>) o).get("id"))) ((Map<String, Object>) o).put("isRequired", 2);
        }
        EditorTaskActivity editor = open("102");
        find(editor, "MU5101").setText("");
        editor.findViewById(R.id.submit).performClick();
        // The refusal appears as a toast that names the field.
        TestBackend.idleUntil(() -> "请先填写航班号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        // The edit at the top changed what the editor loaded, so stored is the backend's own map,
        // and this reads its current, unchanged value.
        assertEquals("MU5101", customize(stored, "c1", "value"));
    }

    /** The first view of this id that is shown. */
    static View shown(View root, int id) {
        // Unlike find, it skips matching views that are not shown, so among several views sharing
        // an id the visible one is chosen.
        if (root.getId() == id && root.isShown()) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aScannedCodeAndAnUploadedSignatureAreSaved() {
        // Granted before the tap, so the scan starts without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        EditorTaskActivity editor = open("102");
        shown(editor.getWindow().getDecorView(), R.id.scan_code).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ScanQRCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner's result carries the code under the extra "ScanQRCodeActivity"; after submit
        // it is stored in field c10.
        shadowOf(editor).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("ScanQRCodeActivity", "LSVAM4187C2184847"));

        // the signature page hands back the drawing as a data URL; it is uploaded on save
        RecyclerView signature = ((View) find(editor, "客户签字").getParent()).findViewById(R.id.other_recycler_view);
        // The first cell of the signature field opens the signature screen with request code 3.
        signature.getChildAt(0).performClick();
        ShadowActivity.IntentForResult sign = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SignatureActivity.class.getName(), sign.intent.getComponent().getClassName());
        assertEquals(3, sign.requestCode);
        // The data URL is not stored as given: after submit the field holds a URL on the backend
        // server.
        shadowOf(editor).receiveResult(sign.intent, Activity.RESULT_OK, new Intent().putExtra("SignatureActivity", "data:image/png;base64,"
                + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));

        editor.findViewById(R.id.submit).performClick();
        TestBackend.idleUntil(editor::isFinishing);
        Map<String, Object> stored = mBackend.row("scheduling", "102");
        assertEquals("LSVAM4187C2184847", customize(stored, "c10", "value"));
        String image = (String) customize(stored, "c9", "image");
        // The stored value starting with the server's base URL shows that the signature was
        // uploaded.
        assertTrue(image, image.startsWith(mBackend.server.apiUrl().replace("interface", "")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aWaypointFromTheLibraryJoinsTheRoute() {
        EditorTaskActivity editor = open("102");
        editor.findViewById(R.id.add_ways).performClick();
        idle();
        // The idle above commits the waypoint dialog, which is then found by the tag "way_point".
        WaysDialog ways = (WaysDialog) editor.getSupportFragmentManager().findFragmentByTag("way_point");
        ways.findViewById(R.id.select_stop_ways).performClick();
        idle();
        pick(0);
        ShadowActivity.IntentForResult toList = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ListStopActivity.class.getName(), toList.intent.getComponent().getClassName());
        OpenStop stop = new OpenStop();
        stop.setStopName("上海火车站");
        stop.setAddress("上海市静安区秣陵路303号");
        stop.setLat("31.249");
        stop.setLng("121.455");
        // The result code is RESULT_CANCELED, yet the stop in the "StickyRecyclerActivity" extra
        // still fills the waypoint, as the stored lat below shows.
        shadowOf(editor).receiveResult(toList.intent, Activity.RESULT_CANCELED, new Intent().putExtra("StickyRecyclerActivity", stop));
        idle();
        ((EditText) ways.findViewById(R.id.remark)).setText("接第三位乘客");
        TextView fee = editor.findViewById(R.id.route_fee);
        String oldFee = fee.getText().toString();
        ways.findViewById(R.id.confirm).performClick();
        idle();
        ViewGroup rows = editor.findViewById(R.id.ways_layout);
        // The two waypoints already on the row plus the new one give three rows, with the new one
        // last.
        assertEquals(3, rows.getChildCount());
        assertEquals("接第三位乘客", ((TextView) rows.getChildAt(2).findViewById(R.id.ways_remark)).getText().toString());

        // the route is planned again through the three waypoints before the save
        TestBackend.idleUntil(() -> !oldFee.equals(fee.getText().toString()));
        editor.findViewById(R.id.submit).performClick();
        TestBackend.idleUntil(editor::isFinishing);
        // Waypoints are stored under routeDetail.waysPoints in the order shown, so index 2 is the
        // added stop.
        List<Map<String, Object>> stored = (List<Map<String, Object>>) ((Map<String, Object>) mBackend.row("scheduling", "102").get("routeDetail")).get("waysPoints");
        assertEquals(3, stored.size());
        assertEquals("31.249", stored.get(2).get("lat"));
        assertEquals("接第三位乘客", stored.get(2).get("arrRemark"));
    }

    /**
     * Taps the laid-out row whose name view shows this text, then idles so the dialog's next level
     * or its closing takes effect. Only rows currently laid out are searched, and a missing name
     * fails with that name as the message.
     */
    private static void tapRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText())) {
                list.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void theListCascadeAndDateFieldsTakeWhatTheirDialogsGive() {
        EditorTaskActivity editor = open("102");
        find(editor, "商务车").performClick();
        idle();
        // The value list for field c6 is a dialog tagged with the field's id.
        BaseDialog values = (BaseDialog) editor.getSupportFragmentManager().findFragmentByTag("c6");
        tapRow(values.findViewById(R.id.recycler_view), "中巴");

        find(editor, "上海/浦东新区").performClick();
        idle();
        BaseDialog cascade = (BaseDialog) editor.getSupportFragmentManager().findFragmentByTag("cascade");
        tapRow(cascade.findViewById(R.id.recycler_view), "江苏");
        // Province first, then city; the value is stored joined by "/", as checked below.
        tapRow(cascade.findViewById(R.id.recycler_view), "苏州");

        // The date field's current text comes from the stored row, so the test finds its view
        // without fixing a date.
        String returning = (String) customize(mBackend.row("scheduling", "102"), "c4", "value");
        find(editor, returning).performClick();
        idle();
        CalendarDialog calendar = (CalendarDialog) editor.getSupportFragmentManager().findFragmentByTag("c4");
        Calendar in5 = Calendar.getInstance();
        in5.add(Calendar.DAY_OF_MONTH, 5);
        // Calls the calendar's selection callback directly with a day five days from now, instead
        // of tapping the grid.
        calendar.onDateSelected((MaterialCalendarView) calendar.findViewById(R.id.calendar), CalendarDay.from(in5), true);
        idle();

        // every vehicle unticked in the relation picker: its chips go too
        View vehicles = (View) find(editor, "随行车辆").getParent().getParent();
        vehicles.findViewById(R.id.select_group).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        // Empty id and name lists mean nothing is picked: the chips clear, and c13's value is
        // saved as an empty string.
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("select_ids", "").putExtra("select_names", ""));
        assertEquals(0, ((RecyclerView) vehicles.findViewById(R.id.group_view)).getAdapter().getItemCount());

        editor.findViewById(R.id.submit).performClick();
        TestBackend.idleUntil(editor::isFinishing);
        Map<String, Object> stored = mBackend.row("scheduling", "102");
        assertEquals("中巴", customize(stored, "c6", "value"));
        assertEquals("江苏/苏州", customize(stored, "c11", "value"));
        assertEquals("", customize(stored, "c13", "value"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(in5.getTime()), customize(stored, "c4", "value"));
    }

    @Test
    public void aPhotoTakenForAWatermarkedFieldIsStampedAndViewedFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and a fix simulated before the editor opens, so a location is available
        // when the photo is taken.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.195);
        fix.setLongitude(121.328);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        EditorTaskActivity editor = open("102");

        // the departure photo (imageRestriction 3): camera only, then the watermark
        RecyclerView photos = ((View) find(editor, "出车照片").getParent()).findViewById(R.id.other_recycler_view);
        photos.getChildAt(0).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        // Reads the editor's private camera path and writes a blank 400 by 300 JPEG there, so a
        // file exists when the result arrives.
        File shot = new File(ReflectionHelpers.<String>getField(editor, "mCameraPath"));
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        // The camera result carries no data, so the editor works from the path it chose itself.
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // the stamped copy is shown to be kept
        TestBackend.idleUntil(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult viewer = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ImageActivity.class.getName(), viewer.intent.getComponent().getClassName());
        ArrayList<String> stamped = viewer.intent.getStringArrayListExtra("ImageActivity");
        assertTrue(stamped.get(0), stamped.get(0).endsWith("_watermarked.jpg"));
        // SAVE_IMAGE_CODE with the same list keeps the stamped photo.
        shadowOf(editor).receiveResult(viewer.intent, ImageActivity.SAVE_IMAGE_CODE, new Intent().putStringArrayListExtra("ImageActivity", stamped));

        // the field now holds the photo it had and the stamped one
        List<String> held = new ArrayList<>();
        for (PhotoInfo photo : ((OtherImageAdapter) photos.getAdapter()).getImageDataList()) held.add(photo.getPhotoPath());
        // The existing photo stays first and the stamped one is appended.
        assertEquals(Arrays.asList(mBackend.server.apiUrl().replace("interface", "img/photo1.png"), stamped.get(0)), held);

        // uploaded on save (the host's Fresco decodes no bitmap: the stamped JPEG as it is)
        editor.findViewById(R.id.submit).performClick();
        TestBackend.idleUntil(editor::isFinishing);
        // c7's image value holds the paths joined by ";": the kept URL first, then the uploaded
        // one.
        String[] saved = ((String) customize(mBackend.row("scheduling", "102"), "c7", "image")).split(";");
        assertEquals(held.get(0), saved[0]);
        try (InputStream in = new URL(saved[1]).openStream()) {
            // The uploaded file matches the stamped JPEG byte for byte.
            assertArrayEquals(Files.readAllBytes(new File(stamped.get(0)).toPath()), in.readAllBytes());
        }
    }

    @Test
    public void aQuoteOrBackslashTypedInAFieldWithNoPositionIsSavedAsTyped() {
        ((Map<String, Object>) ((List<Object>) ((Map<String, Object>) mBackend.row("scheduling", "102").get("openExtend")).get("customize")).get(0)).put("driverPos", null);
        EditorTaskActivity editor = open("102");
        // The typed value holds a quote and a backslash, which must reach the backend unescaped.
        find(editor, "MU5101").setText("MU\"51\\01");
        editor.findViewById(R.id.submit).performClick();
        TestBackend.idleUntil(editor::isFinishing);
        assertEquals("MU\"51\\01", customize(mBackend.row("scheduling", "102"), "c1", "value"));
    }

    @Test
    public void aSchedulingWithoutCustomFieldsIsSaved() {
        // Without openExtend the editor has no custom fields, so readiness is detected from
        // another text instead of using open().
        mBackend.row("scheduling", "102").remove("openExtend");
        EditorTaskActivity editor = Robolectric.buildActivity(EditorTaskActivity.class,
                new Intent().putExtra("EditorTaskActivity", "102")).setup().get();
        TestBackend.idleUntil(() -> find(editor, "虹桥机场T2") != null);
        editor.findViewById(R.id.submit).performClick();
        TestBackend.idleUntil(editor::isFinishing);
        assertEquals(Constants.ReloadCode, shadowOf(editor).getResultCode());
    }

    @Test
    public void aWaypointRetypedThenCancelledKeepsItsPlace() {
        EditorTaskActivity editor = open("102");
        ViewGroup rows = editor.findViewById(R.id.ways_layout);
        rows.getChildAt(0).performClick();
        idle();
        WaysDialog ways = (WaysDialog) editor.getSupportFragmentManager().findFragmentByTag("way_point_edit");
        EditText address = ways.findViewById(R.id.ways_address);
        address.setText("静安寺北");
        // Typed twice before cancelling, so the check covers more than a single edit.
        address.setText("静安寺南");
        ways.findViewById(R.id.cancel).performClick();
        // Each row's tag is its OpenStop; after cancel it still holds the original latitude.
        assertEquals("31.223", ((OpenStop) rows.getChildAt(0).getTag()).getLat());
    }

    @Test
    public void aBoxKeepsThePaddingItsLayoutSets() {
        CommonBoxContainer box = new CommonBoxContainer(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.padding, "20px").build());
        // Measured at an exact 400 pixels wide, with unbounded height, so the container lays out
        // its content child.
        box.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ViewGroup content = (ViewGroup) box.getChildAt(0);
        // The 20px padding set on the box reaches the content child's left, right and bottom.
        assertEquals(Arrays.asList(20, 20, 20), Arrays.asList(content.getPaddingLeft(), content.getPaddingRight(), content.getPaddingBottom()));
    }

    @Test
    public void twoSegmentedControlsRestoreEachTheirOwnChoice() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        FrameLayout[] screens = {new FrameLayout(context), new FrameLayout(context)};
        CommonSelectionLayout[] controls = new CommonSelectionLayout[4];
        for (int i = 0; i < 4; i++) {
            controls[i] = new CommonSelectionLayout(context, Robolectric.buildAttributeSet().addAttribute(R.attr.selection_texts, "甲|乙").build());
            // i / 2 puts controls 0 and 1 in screen 0 and controls 2 and 3 in screen 1; i % 2
            // checks index 0, then 1, in each screen.
            screens[i / 2].addView(controls[i]);
            controls[i].setCheckedIndex(i % 2);
        }
        // the screen made again (as by a rotation) gets the state the first one saved
        SparseArray<Parcelable> saved = new SparseArray<>();
        screens[0].saveHierarchyState(saved);
        // Screen 0's saved state is restored into screen 1, whose controls sit at the same
        // positions.
        screens[1].restoreHierarchyState(saved);
        // Controls 2 and 3 each hold their own saved choice, 0 and 1, rather than one choice
        // shared by both.
        assertEquals(Arrays.asList(0, 1), Arrays.asList(controls[2].getCheckedIndex(), controls[3].getCheckedIndex()));
    }
}
