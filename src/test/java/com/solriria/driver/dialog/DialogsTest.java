/*
 * Drives each input dialog on a bare FragmentActivity under Robolectric and checks what its
 * listeners receive, what it shows and whether it closes. Every dialog is opened through show,
 * which commits the fragment and drains the main looper, so its views can be looked up at once.
 * click and tapRow also drain the looper after each tap, so dismissals and new fragments have
 * happened before the next assertion. These three helpers are static and package-level, so
 * ServerDialogsTest imports them.
 */
package com.solriria.driver.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.calendar.picker.CalendarDay;
import com.solriria.driver.R;
import com.work.api.open.model.client.OpenMaintenance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The dialogs that take input, opened on a plain host as their screens open them.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private final FragmentActivity mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    /**
     * Commits the dialog under the tag "dialog", then idles so its view exists by the time it
     * returns; it returns the same dialog with its own type, which lets callers chain.
     */
    private <T extends BaseDialog> T show(T dialog) {
        dialog.show(mActivity.getSupportFragmentManager(), "dialog");
        idle();
        return dialog;
    }

    static void idle() {
        // Robolectric leaves posted work on the main looper pending until asked, so this runs all
        // of it: fragment commits, dismissals and anything a listener posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void tapRow(RecyclerView list, String text) {
        // Only rows currently attached as children are searched, so a row outside the laid-out
        // area is never found; a row matches on the full text of its R.id.name view.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null && text.contentEquals(name.getText())) {
                click(list.getChildAt(i));
                return;
            }
        }
        // A missing row fails the test with the text that was sought.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void aConfirmationCalledOffByBackCountsAsCancel() {
        List<String> heard = new ArrayList<>();
        ConfirmDialog dialog = show(new ConfirmDialog().setContent(R.string.text_approval_cancel)
                .setCanceledOnTouchOutside(false)
                .setOnCancelListener(v -> heard.add("cancel"))
                .setOnConfirmListener(v -> heard.add("confirm")));
        assertEquals("确定撤销该申请吗？", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // Back on the dialog's window must reach the cancel listener, even with touches outside
        // set not to cancel.
        dialog.getDialog().onBackPressed();
        idle();
        assertFalse(dialog.isShow());

        // With cancel hidden, confirm is the only way out. The shared list ending as cancel then
        // confirm shows that each dialog called only its own one listener.
        ConfirmDialog tips = show(new ConfirmDialog().setContent("未找到加油站位置").setHiddenCancel(true)
                .setOnConfirmListener(v -> heard.add("confirm")));
        assertEquals(View.GONE, tips.findViewById(R.id.cancel).getVisibility());
        click(tips.findViewById(R.id.confirm));
        assertFalse(tips.isShow());
        assertEquals("[cancel, confirm]", heard.toString());
    }

    @Test
    public void anEmptyGoodsCodeIsRefused() {
        List<String> confirmed = new ArrayList<>();
        GoodsCodeDialog dialog = new GoodsCodeDialog();
        dialog.setConfirmListener(v -> confirmed.add(((GoodsCodeDialog) dialog).getCode()));
        show(dialog);
        EditText number = dialog.findViewById(R.id.number);

        // Whitespace counts as empty: the toast appears, the dialog stays open and the listener is
        // not called.
        number.setText("  ");
        click(dialog.findViewById(R.id.confirm));
        assertEquals("请输入货物编码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShow());
        assertTrue(confirmed.isEmpty());

        // A real code closes the dialog and reaches the listener unchanged, hyphen included.
        number.setText("G-1001");
        click(dialog.findViewById(R.id.confirm));
        assertFalse(dialog.isShow());
        assertEquals("[G-1001]", confirmed.toString());
    }

    @Test
    public void aRepairRowCostsPriceTimesQuantityPlusTheWorkFee() {
        List<OpenMaintenance> added = new ArrayList<>();
        // The row is read back in the dismiss listener and kept only when getOpenMaintenance is
        // non-null.
        RepairWorkDialog dialog = new RepairWorkDialog().setType(0);
        dialog.setOnDismissListener(d -> {
            if (dialog.getOpenMaintenance() != null) added.add(dialog.getOpenMaintenance());
        });
        show(dialog);
        ((EditText) dialog.findViewById(R.id.price)).setText("12.5");
        ((EditText) dialog.findViewById(R.id.quantity)).setText("3");
        ((EditText) dialog.findViewById(R.id.work_fee)).setText("20");
        // The amount follows the fields as they change: 12.5 × 3 + 20 = 57.50, with two decimals.
        EditText amount = dialog.findViewById(R.id.amount);
        assertEquals("57.50", amount.getText().toString());

        ((EditText) dialog.findViewById(R.id.quantity)).setText("2.5");
        // A fractional quantity clears the amount instead of giving 12.5 × 2.5 + 20 = 51.25.
        assertEquals("", amount.getText().toString());
        ((EditText) dialog.findViewById(R.id.quantity)).setText("2");
        ((EditText) dialog.findViewById(R.id.name)).setText("刹车片");
        ((EditText) dialog.findViewById(R.id.model)).setText("B-20");
        // Confirm dismisses the dialog, which hands the finished row to the dismiss listener: 12.5
        // × 2 + 20 = 45.00, with the quantity kept as the text "2".
        click(dialog.findViewById(R.id.confirm));

        assertEquals(1, added.size());
        assertEquals("45.00", added.get(0).getAmount());
        assertEquals("2", added.get(0).getQuantity());
    }

    @Test
    public void theWorkDateIsPickedOnTheCalendar() {
        // With type 1, tapping the date field opens a CalendarDialog as a child fragment tagged
        // "date".
        RepairWorkDialog dialog = show(new RepairWorkDialog().setType(1));
        EditText date = dialog.findViewById(R.id.date);
        click(date);
        CalendarDialog calendar = (CalendarDialog) dialog.getChildFragmentManager().findFragmentByTag("date");
        ViewGroup calendarView = calendar.findViewById(R.id.calendar);
        click(((ViewGroup) calendarView.getChildAt(0)).getChildAt(0));

        Calendar month = Calendar.getInstance();
        // Calendar.add rolls the year, so in January this targets December of the year before.
        month.add(Calendar.MONTH, -1);
        // Day cells are found by their tag, a CalendarDay built with the zero-based Calendar
        // month.
        click(calendarView.findViewWithTag(new CalendarDay(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 15)));

        // The field shows the month one-based and zero-padded, so zero-based month 2 gives
        // "-03-15". Picking a day also closes the calendar.
        assertEquals(String.format(Locale.ROOT, "%d-%02d-15", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1),
                date.getText().toString());
        assertFalse(calendar.isShow());
    }

    @Test
    public void theCascadeHandsOnThePathChosen() {
        List<String> chosen = new ArrayList<>();
        CascadeDialog dialog = show(new CascadeDialog().setName("目的区域")
                .setExtend("[{\"name\": \"上海\", \"children\": [{\"name\": \"浦东新区\"}, {\"name\": \"静安区\"}]}, {\"name\": \"江苏\", \"children\": [{\"name\": \"苏州\"}]}]")
                .setOnSelectListener(chosen::add));
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        RecyclerView titles = dialog.findViewById(R.id.title_recycler);

        // Tapping a parent only opens its children. Tapping its title returns to the level where
        // 上海 was listed, so 江苏 can be chosen instead. Nothing is reported until a leaf is tapped.
        tapRow(list, "上海");
        tapRow(titles, "上海");
        tapRow(list, "江苏");
        assertTrue(chosen.isEmpty());
        tapRow(list, "苏州");

        // The reported value is the path in force, joined with "/", with no trace of the abandoned
        // 上海 branch.
        assertEquals("[江苏/苏州]", chosen.toString());
        assertFalse(dialog.isShow());
    }

    @Test
    public void aListValueIsSearchedAndPicked() {
        List<String> picked = new ArrayList<>();
        CustomizeValueDialog dialog = new CustomizeValueDialog();
        dialog.setNewData("商务车,轿车,中巴");
        dialog.setTitle("车型要求");
        dialog.setOnCustomizeClickListener(picked::add);
        show(dialog);
        RecyclerView list = dialog.findViewById(R.id.recycler_view);

        ((EditText) dialog.findViewById(R.id.search)).setText("车");
        idle();
        assertEquals(2, list.getChildCount());
        tapRow(list, "轿车");

        assertEquals("[轿车]", picked.toString());
        assertFalse(dialog.isShow());
    }

    @Test
    public void theRouteIsDrawnOnTheMapAndKeptForTheTask() {
        // The query holds one waypoint, and the single step's polyline runs through start,
        // waypoint and end in that order.
        LatLonPoint start = new LatLonPoint(31.194, 121.327);
        LatLonPoint via = new LatLonPoint(31.223, 121.446);
        LatLonPoint end = new LatLonPoint(31.236, 121.502);
        DriveRouteResult result = new DriveRouteResult();
        result.setStartPos(start);
        result.setTargetPos(end);
        result.setDriveQuery(new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(start, end),
                RouteSearch.DRIVING_SINGLE_DEFAULT, Collections.singletonList(via), null, ""));
        DriveStep step = new DriveStep();
        step.setPolyline(Arrays.asList(start, via, end));
        DrivePath path = new DrivePath();
        path.setSteps(Collections.singletonList(step));
        path.setDistance(32000);
        path.setDuration(3600);
        result.setPaths(Collections.singletonList(path));

        RouteMapDialog dialog = new RouteMapDialog();
        dialog.setDriveRouteResult(result);
        dialog.setDistance("全程 32.00 公里");
        show(dialog);

        List<String> markers = new ArrayList<>();
        // Markers are gathered by title; the start, end and waypoint markers must all be there,
        // and others may be too.
        for (Marker marker : ((MapView) dialog.findViewById(R.id.map_view)).getMap().getMapScreenMarkers()) {
            markers.add(marker.getTitle());
        }
        assertTrue(markers.toString(), markers.containsAll(Arrays.asList("起点", "终点", "途经点")));
        assertEquals("全程 32.00 公里", ((TextView) dialog.findViewById(R.id.distance)).getText().toString());
        // Distance and duration come from the path (32000 and 3600), separately from the text
        // shown.
        assertEquals(32000f, dialog.getDistance(), 0f);
        assertEquals(3600, dialog.getDuration());
        // Coordinates are joined in polyline order with a comma after each one, the last included.
        assertEquals("31.194,31.223,31.236,", dialog.getPathLats());
        assertEquals("121.327,121.446,121.502,", dialog.getPathLngs());

        // resetData zeroes the distance and empties the coordinate strings.
        dialog.resetData();
        assertEquals(0f, dialog.getDistance(), 0f);
        assertEquals("", dialog.getPathLats());
    }
}
