/*
 * Checks both uses of ExpenseTypeListActivity. Opened with an id extra of select_approval, it
 * lists approvers, marks those whose ids came in the select list, and returns the picked one with
 * the Event.GetCode result. Opened plainly, it lists expense types and returns the picked type's
 * id and name.
 */
package com.solriria.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solriria.driver.R;
import com.solriria.driver.util.Event;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class ExpenseTypeListActivityTest extends OlderScreenTest {

    @Test
    public void anApproverIsPickedWithTheChosenOnesMarked() throws Exception {
        Intent intent = new Intent().putExtra("id", R.id.select_approval)
                .putStringArrayListExtra("select", new ArrayList<>(Arrays.asList("2")));
        ExpenseTypeListActivity screen = launch(ExpenseTypeListActivity.class, intent);
        ListView list = screen.getListView();
        await("the approvers", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("李主管", ((TextView) second.findViewById(R.id.name)).getText().toString());
        // Approver 2 was passed in the select list, so its row shows the select mark.
        assertEquals(View.VISIBLE, second.findViewById(R.id.select).getVisibility());

        list.performItemClick(second, 1, 1);
        assertEquals(Event.GetCode, shadowOf(screen).getResultCode());
        Intent picked = shadowOf(screen).getResultIntent();
        // The caller's view id comes back as vid, so the caller can tell which field the pick
        // belongs to.
        assertEquals(R.id.select_approval, picked.getIntExtra("vid", 0));
        assertEquals("2", picked.getStringExtra("id"));
        assertEquals("李主管", picked.getStringExtra("name"));
    }

    @Test
    public void anExpenseTypeIsPicked() throws Exception {
        ExpenseTypeListActivity screen = launch(ExpenseTypeListActivity.class, new Intent());
        ListView list = screen.getListView();
        await("the expense types", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);

        // Position 1 is the second expense type, whose id is 2.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent picked = shadowOf(screen).getResultIntent();
        assertEquals("2", picked.getStringExtra("id"));
        assertEquals("过路费", picked.getStringExtra("name"));
    }
}
