/*
 * Drives the expense screens under Robolectric against the seeded test backend, then checks the
 * backend's rows afterwards. It covers the list's totals per status, a new claim walked through
 * its required fields, an edited claim resubmitted, a claim cancelled from its detail, and the
 * approver adapter's selection. Each screen is built with its real lifecycle. The tests then wait
 * on TestBackend.idleUntil for the network answers to land before they assert anything. The
 * approvers helper reads back the approval rows written for a record, so a claim's workflow is
 * checked on the server side and not on the screen.
 */
package com.solriria.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.solriria.driver.adapter.SelectManagerAdapter;
import com.solriria.driver.utils.Constants;
import com.solriria.driver.utils.DateUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Expense claims: the list with its totals, a new claim, a resubmitted one, a cancelled one. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseActivityTest extends ApprovalTestBase {

    @Test
    public void listsTheClaimsOfTheRangeWithTheirTotals() {
        // The seed rows are re-dated to today so that all three fall inside the range the list
        // opens with; the wait below counts on exactly three.
        for (Map<String, Object> row : mBackend.server.table("expense")) {
            row.put("date", DateUtil.getYYYY_MM_DD(System.currentTimeMillis()));
        }
        ExpenseActivity activity = Robolectric.buildActivity(ExpenseActivity.class).setup().get();
        // The rows and the totals may arrive separately, so both are waited on before any total is
        // read.
        TestBackend.idleUntil(() -> activity.getAdapter().getData().size() == 3 && !text(activity, R.id.total_expense).isEmpty());
        // The total is the sum of the three states asserted below: 300.00 + 45.00 + 20.00 =
        // 365.00.
        assertEquals("365.00", text(activity, R.id.total_expense));
        assertEquals("300.00", text(activity, R.id.agreement));
        assertEquals("45.00", text(activity, R.id.veto));
        assertEquals("20.00", text(activity, R.id.in_approval));
    }

    @Test
    public void aNewClaimNeedsItsTypeAndAmountAndGoesToTheWorkflowApprovers() {
        ExpenseAddActivity activity = Robolectric.buildActivity(ExpenseAddActivity.class).setup().get();
        RecyclerView approval = activity.findViewById(R.id.approval_view);
        // the driver's own vehicle, and the two approvers the expense workflow fixes
        TestBackend.idleUntil(() -> text(activity, R.id.vehicle).equals("沪A12345") && approval.getAdapter().getItemCount() == 2);
        // Submitting with nothing chosen is refused with a toast naming the first empty required
        // field, here the expense type.
        activity.findViewById(R.id.submit).performClick();
        assertEquals("费用类型", ShadowToast.getTextOfLatestToast());

        // a fuel claim: its oil card is asked for
        activity.findViewById(R.id.expense_type).performClick();
        // Row 0 of the type picker is the fuel type, which is what makes the oil card field
        // required below.
        pick(activity, ExpenseTypeActivity.class, 0);
        assertEquals("加油费", text(activity, R.id.expense_type));
        activity.findViewById(R.id.oil_card).performClick();
        // searched by its number: with one card found the search bar stays, to change the keyword
        OilCardActivity cards = open(activity, OilCardActivity.class);
        RecyclerView list = cards.getRecyclerView();
        // Two cards are listed before any keyword is typed.
        TestBackend.idleUntil(() -> list.getChildCount() == 2);
        ((EditText) cards.findViewById(R.id.search)).setText("9030");
        // (the list is cleared for the search: its one row is the empty view until the answer)
        TestBackend.idleUntil(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.money) != null);
        assertEquals(View.VISIBLE, cards.findViewById(R.id.temp_view).getVisibility());
        // Tapping the one matching row selects that card; handBack carries the picker's result
        // into the add screen.
        list.getChildAt(0).performClick();
        handBack(activity, cards);
        activity.findViewById(R.id.submit).performClick();
        // With the type and the card set, the next missing field reported is the amount.
        assertEquals("金额（元）", ShadowToast.getTextOfLatestToast());

        // the amount field takes a number only
        for (char c : "2x60.5".toCharArray()) {
            ((EditText) activity.findViewById(R.id.amount)).append(String.valueOf(c));
        }
        // The letter is rejected as it is typed, so the six keystrokes leave 260.5.
        assertEquals("260.5", text(activity, R.id.amount));
        activity.findViewById(R.id.submit).performClick();
        // Submitting posts the claim; the screen finishes with ReloadCode so that its caller
        // reloads.
        TestBackend.idleUntil(activity::isFinishing);
        assertEquals(Constants.ReloadCode, shadowOf(activity).getResultCode());
        List<Map<String, Object>> expenses = mBackend.server.table("expense");
        // The new claim is the last row appended to the expense table.
        Map<String, Object> added = expenses.get(expenses.size() - 1);
        // Values are stored as strings: type 1 is the fuel type picked at row 0, card 2 is the one
        // found by the search, and vehicle 1 is the driver's own.
        assertEquals("1", added.get("typeId"));
        assertEquals("260.5", added.get("amount"));
        assertEquals("2", added.get("oilCardId"));
        assertEquals("1", added.get("vehicleId"));
        // Type 2 selects the expense approval steps; comparing whole lists also checks that both
        // workflow approvers were written in this order.
        assertEquals(Arrays.asList("王经理", "李主管"), approvers(2, added.get("id")));
    }

    @Test
    public void anEditedClaimIsResubmitted() {
        // The record id travels under the extra key ApplyForDetailActivity; with it the add screen
        // loads claim 2 instead of starting empty.
        Intent intent = new Intent().putExtra("ApplyForDetailActivity", "2");
        ExpenseAddActivity activity = Robolectric.buildActivity(ExpenseAddActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> text(activity, R.id.amount).equals("45.00"));
        assertEquals("过路费", text(activity, R.id.expense_type));
        ((EditText) activity.findViewById(R.id.amount)).setText("40");
        activity.findViewById(R.id.submit).performClick();
        // Resubmitting asks for confirmation first; the update only goes out after the resubmit
        // dialog is confirmed.
        confirm(activity, "resubmit");
        TestBackend.idleUntil(activity::isFinishing);
        // The amount is stored as it was typed, "40", not formatted to two decimal places.
        assertEquals("40", mBackend.row("expense", "2").get("amount"));
        // back in approval
        assertEquals(0, mBackend.row("expense", "2").get("isSettled"));
    }

    @Test
    public void theDetailCancelsTheClaim() {
        Intent intent = new Intent().putExtra("ExpenseDetailActivity", "3");
        // The detail screen takes the claim id under the ExpenseDetailActivity key.
        ExpenseDetailActivity activity = Robolectric.buildActivity(ExpenseDetailActivity.class, intent).setup().get();
        RecyclerView approval = activity.findViewById(R.id.approval_view);
        TestBackend.idleUntil(() -> approval.getAdapter().getItemCount() == 1);
        assertEquals("停车费", text(activity, R.id.expense_type));
        assertEquals("20.00", text(activity, R.id.amount));

        // The cancel is reached through the menu item with id paste, and it also asks for
        // confirmation.
        activity.onMenuItemClick(new RoboMenuItem(R.id.paste));
        confirm(activity, "cancel_approval");
        TestBackend.idleUntil(activity::isFinishing);
        assertEquals(Constants.ReloadCode, shadowOf(activity).getResultCode());
        // Cancelling removes the row from the table outright instead of marking it.
        assertNull(mBackend.row("expense", "3"));
    }

    @Test
    public void everyApproverListedIsSelectedShownOrNot() throws Exception {
        // The two approvers are handed in as a JSON array of managerId and name pairs.
        SelectManagerAdapter adapter = new SelectManagerAdapter(RuntimeEnvironment.getApplication(),
                new JSONArray("[{\"managerId\":\"1\",\"name\":\"王经理\"},{\"managerId\":\"2\",\"name\":\"李主管\"}]"));
        // only the first row on screen
        adapter.getView(0, null, null);
        // Both ids are selected although only row 0 was rendered, so the selection comes from the
        // data and not from views being bound.
        assertEquals(Arrays.asList("1", "2"), adapter.getSelectManager());
    }

    /**
     * Collects the managerName of every approval row of the given type whose _recordId matches the
     * record id, in table order. The id is compared as text on both sides, so a numeric id and a
     * string id both match. The type must be stored as an Integer equal to type, since a Long or a
     * String never equals it.
     */
    protected List<Object> approvers(int type, Object recordId) {
        List<Object> names = new ArrayList<>();
        for (Map<String, Object> a : mBackend.server.table("approval")) {
            if (Integer.valueOf(type).equals(a.get("type")) && String.valueOf(recordId).equals(String.valueOf(a.get("_recordId")))) {
                names.add(a.get("managerName"));
            }
        }
        return names;
    }
}
