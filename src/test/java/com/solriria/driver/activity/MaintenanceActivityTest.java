/*
 * Checks the repair screens against the test backend: adding a repair with a part line, a labour
 * line, a repairer and an approver, then what was stored; and the detail screen's lines and its
 * cancellation. Helpers taken from ApprovalTestBase, such as text, find, pick, open, handBack and
 * confirm, look up views and pass results between activities, and waits go through
 * TestBackend.idleUntil. Stored rows are tied by id: the part, labour and approval rows point at
 * the new maintenance row.
 */
package com.solriria.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.solriria.driver.dialog.RepairWorkDialog;
import com.solriria.driver.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** Repairs: a request with its parts and labour lines, repairer and approver picked; its detail. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceActivityTest extends ApprovalTestBase {

    @Test
    public void aRepairWithItsLinesRepairerAndApproverIsStored() {
        MaintenanceAddActivity activity = Robolectric.buildActivity(MaintenanceAddActivity.class).setup().get();
        // The vehicle field is filled from the server after start, so the form is used only once
        // it shows.
        TestBackend.idleUntil(() -> text(activity, R.id.vehicle).equals("沪A12345"));
        activity.findViewById(R.id.maintenance_type).performClick();
        // The type menu is a popup window, not a dialog, so its ListView is found inside the
        // latest popup's content; row 0 is the repair type.
        ListView menu = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class, null);
        menu.performItemClick(null, 0, 0);
        assertEquals("维修", text(activity, R.id.maintenance_type));

        // a part: 2 x 150 plus 60 labour; a labour line of 80
        RepairWorkDialog repair = line(activity, R.id.add_repairer, "repairer", "轮胎");
        ((EditText) repair.findViewById(R.id.model)).setText("205/55R16");
        ((EditText) repair.findViewById(R.id.work_fee)).setText("60");
        ((EditText) repair.findViewById(R.id.price)).setText("150");
        ((EditText) repair.findViewById(R.id.quantity)).setText("2");
        // A part line's amount is quantity times price plus labour fee: 2 x 150 + 60 = 360, shown
        // with two decimals.
        assertEquals("360.00", ((TextView) repair.findViewById(R.id.amount)).getText().toString());
        repair.findViewById(R.id.confirm).performClick();
        // Each line dialog is a fragment looked up by its tag, repairer for parts and work for
        // labour.
        RepairWorkDialog work = line(activity, R.id.add_works, "work", "动平衡");
        ((EditText) work.findViewById(R.id.amount)).setText("80");
        work.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The total adds up the lines: 360 + 80 = 440, shown as 440.0, unlike the two decimals of
        // a line.
        assertEquals("440.0", text(activity, R.id.amount));

        activity.findViewById(R.id.select_repairer).performClick();
        // Row 1 of the repairer picker is chosen, and its name comes back to the form.
        pick(activity, MaintenanceRepairerActivity.class, 1);
        assertEquals("安达轮胎店", text(activity, R.id.repairer));

        // no approver is fixed for repairs: one is picked, of the managers of the repair module
        activity.findViewById(R.id.add_manager).performClick();
        ExpenseManagerActivity managers = open(activity, ExpenseManagerActivity.class);
        // Two managers are listed; the second is ticked and confirmed, and handBack returns that
        // result to the add screen.
        TestBackend.idleUntil(() -> managers.getRecyclerView().getChildCount() == 2);
        find(managers.getRecyclerView().getChildAt(1), CheckBox.class, null).performClick();
        find(managers.getWindow().getDecorView(), TextView.class, "确定").performClick();
        handBack(activity, managers);
        // opened again, the picker shows the one chosen
        activity.findViewById(R.id.add_manager).performClick();
        ExpenseManagerActivity again = open(activity, ExpenseManagerActivity.class);
        TestBackend.idleUntil(() -> again.getRecyclerView().getChildCount() == 2);
        // Reopened, the picker shows the second manager still ticked, so the chosen approver is
        // handed back into it.
        assertTrue(find(again.getRecyclerView().getChildAt(1), CheckBox.class, null).isChecked());

        ((EditText) activity.findViewById(R.id.reason)).setText("轮胎磨损");
        activity.findViewById(R.id.submit).performClick();
        TestBackend.idleUntil(activity::isFinishing);
        // The add screen finishes with ReloadCode as its result code.
        assertEquals(Constants.ReloadCode, shadowOf(activity).getResultCode());
        List<Map<String, Object>> rows = mBackend.server.table("maintenance");
        Map<String, Object> added = rows.get(rows.size() - 1);
        String id = String.valueOf(added.get("id"));
        // Type row 0 of the menu is stored as maintenanceType 1, and the total keeps its 440.0
        // text.
        assertEquals(1, added.get("maintenanceType"));
        assertEquals("440.0", added.get("amount"));
        assertEquals("安达轮胎店", added.get("repairer"));
        // The part row keeps its 360.00 amount as text and points at the new repair through
        // _maintenanceId.
        Map<String, Object> part = last("maintenanceRepair");
        assertEquals(id, part.get("_maintenanceId"));
        assertEquals("轮胎", part.get("repairName"));
        assertEquals("360.00", part.get("amount"));
        assertEquals("动平衡", last("maintenanceWork").get("workName"));
        // The approval step points at the repair through _recordId and carries the name of the
        // manager that was picked.
        Map<String, Object> step = last("approval");
        assertEquals(id, step.get("_recordId"));
        assertEquals("赵总", step.get("managerName"));
    }

    /**
     * The newest row of a table, which after the appends made by the submit is the one just added.
     */
    private Map<String, Object> last(String table) {
        List<Map<String, Object>> rows = mBackend.server.table(table);
        return rows.get(rows.size() - 1);
    }

    private static RepairWorkDialog line(MaintenanceAddActivity activity, int button, String tag, String name) {
        activity.findViewById(button).performClick();
        // Idles so the dialog fragment is committed before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        RepairWorkDialog dialog = (RepairWorkDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        return dialog;
    }

    @Test
    public void theDetailShowsItsLinesAndCancels() {
        // The detail screen takes the record id under its own class name as the extra key.
        Intent intent = new Intent().putExtra("MaintenanceDetailActivity", "1");
        MaintenanceDetailActivity activity = Robolectric.buildActivity(MaintenanceDetailActivity.class, intent).setup().get();
        RecyclerView repairs = activity.findViewById(R.id.repairer_list);
        RecyclerView works = activity.findViewById(R.id.works_list);
        RecyclerView approval = activity.findViewById(R.id.approval_view);
        // All three lists load asynchronously: two parts, two labour lines and one approval step.
        TestBackend.idleUntil(() -> repairs.getAdapter().getItemCount() == 2 && works.getAdapter().getItemCount() == 2
                && approval.getAdapter().getItemCount() == 1);
        assertEquals("维修", text(activity, R.id.maintenance_type));
        assertEquals("华通汽修厂", text(activity, R.id.repairer));
        assertEquals("780.00", text(activity, R.id.amount));
        // One more idle lets the rows lay out before getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(find(repairs.getChildAt(1), TextView.class, "刹车片") != null);
        assertTrue(find(works.getChildAt(1), TextView.class, "四轮定位") != null);

        // The menu item with id paste is what starts the cancellation here; confirm then answers
        // the cancel_approval dialog.
        activity.onMenuItemClick(new RoboMenuItem(R.id.paste));
        confirm(activity, "cancel_approval");
        TestBackend.idleUntil(activity::isFinishing);
        // Cancelling removes maintenance row 1 from the server.
        assertNull(mBackend.row("maintenance", "1"));
    }
}
