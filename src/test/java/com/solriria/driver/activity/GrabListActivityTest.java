/*
 * Grabs an open order from GrabListActivity, sees the list drop from four rows to three, and
 * checks the backend: the order leaves the grab table and its scheduling row belongs to user 1.
 */
package com.solriria.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solriria.driver.R;

import org.junit.Test;

public class GrabListActivityTest extends OlderScreenTest {

    @Test
    public void anOrderIsGrabbed() throws Exception {
        GrabListActivity screen = launch(GrabListActivity.class, new Intent());
        ListView list = screen.getListView();
        await("the open orders", () -> list.getAdapter() != null && rows(list) == 4);
        View first = list.getAdapter().getView(0, null, list);
        // a grab row offers only the grab
        assertEquals(View.GONE, first.findViewById(R.id.route).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.refused).getVisibility());

        first.findViewById(R.id.have).performClick();
        await("the list without it", () -> rows(list) == 3);
        assertNull(mBackend.row("grab", "301"));
        assertEquals("1", mBackend.row("scheduling", "301").get("_userId"));
    }

    /**
     * The adapter count includes the footer, so it is taken off to count orders only.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }
}
