/*
 * Checks the paged expense list: twelve claims load ten per page, and the second page arrives when
 * the list is scrolled to its end or pulled up. A load that fails while offline must neither skip
 * a page nor stop rows from opening. twelve seeds nine extra claims and waits for the first page,
 * and rows counts list entries without the loading footer.
 */
package com.solriria.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solriria.driver.R;

import org.junit.Test;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class ExpenseListActivityTest extends OlderScreenTest {

    @Test
    public void expensesComeTenAPageUntilTheLast() throws Exception {
        ExpenseListActivity screen = twelve();
        ListView list = screen.getListView();
        // The first row is a seed claim, not one of the nine older car-wash claims added by
        // twelve, so those sort after it.
        assertEquals("停车费", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.type)).getText().toString());

        // scrolled to the end, the next page loads
        while (list.canScrollVertically(1)) {
            // Scrolling half a screen at a time until the list can move down no further brings its
            // end into view, which starts the next page load.
            list.scrollListBy(list.getHeight() / 2);
        }
        await("the second page", () -> rows(list) == 12);
        TextView total = list.findViewById(R.id.pull_to_load_footer_hint);
        // After the last page the footer states the total count of twelve records.
        assertEquals("共有12条记录", total.getText().toString());
        // the loading footer holding it stays shown
        assertEquals(View.VISIBLE, ((View) total.getParent().getParent()).getVisibility());
    }

    @Test
    public void aFailedLoadSkipsNoPageAndItsRowsStillOpen() throws Exception {
        ExpenseListActivity screen = twelve();
        ListView list = screen.getListView();
        ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the pull-up load fails and a dialog is shown; its button is
        // clicked to dismiss it.
        shadowOf(network).setActiveNetworkInfo(null);
        screen.onPullUpToRefresh(screen.getPullToRefreshBase());
        clickDialogText("知道了");
        shadowOf(network).setActiveNetworkInfo(online);
        // Back online, the same pull-up must load page two. Had the failed attempt advanced the
        // page, the list would not reach twelve rows.
        screen.onPullUpToRefresh(screen.getPullToRefreshBase());
        await("the second page", () -> rows(list) == 12);

        shadowOf(network).setActiveNetworkInfo(null);
        // A failed pull-down refresh must leave the loaded rows in place and tappable; row 0 still
        // opens the claim's detail.
        screen.onPullDownToRefresh(screen.getPullToRefreshBase());
        clickDialogText("知道了");
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(ExpenseDetailActivity.class.getName(), nextActivity(screen).getComponent().getClassName());
    }

    /** The list of 3 expenses of the seed data and 9 older ones, its first page loaded. */
    private ExpenseListActivity twelve() throws Exception {
        // Nine claims with ids 100 to 108, dated 10 to 18 days back, all for user 1. With the
        // three seed claims that makes twelve: ten on page one and two on page two.
        for (int i = 0; i < 9; i++) {
            Map<String, Object> expense = new HashMap<>();
            expense.put("id", String.valueOf(100 + i));
            expense.put("typeName", "洗车费");
            expense.put("date", LocalDate.now().minusDays(10 + i).toString());
            expense.put("amount", "30.00");
            expense.put("_userId", "1");
            mBackend.server.table("expense").add(expense);
        }
        ExpenseListActivity screen = launch(ExpenseListActivity.class, new Intent());
        ListView list = screen.getListView();
        await("the first page", () -> list.getAdapter() != null && rows(list) == 10);
        return screen;
    }

    private static int rows(ListView list) {
        // When footers are attached the adapter count includes them, so they are subtracted to
        // count claims only.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }
}
