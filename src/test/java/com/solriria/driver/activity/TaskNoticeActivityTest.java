/*
 * Drives the task notice screen against the test backend. The first test waits for the pending
 * dispatches, accepts the first and refuses the next, and after each tap checks the status stored
 * for that dispatch. The second test sends a result back to the screen and checks that it closes
 * with that same result code. Row counts always leave out the list's footer, so they follow the
 * dispatches alone.
 */
package com.solriria.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solriria.driver.R;

import org.junit.Test;

public class TaskNoticeActivityTest extends OlderScreenTest {

    @Test
    public void pendingDispatchesAreAcceptedAndRefused() throws Exception {
        TaskNoticeActivity screen = launch(TaskNoticeActivity.class, new Intent().putExtra("isMainSource", true));
        ListView list = screen.getListView();
        // The adapter is set only once loading starts, so the wait checks it is non-null before
        // counting anything.
        await("the pending dispatches", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // 108, 109, 110 wait for the driver (status 4), the earliest first
        assertEquals(3, rows(list));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("静安寺", ((TextView) first.findViewById(R.id.from)).getText().toString());

        first.findViewById(R.id.have).performClick();
        await("the list without the accepted one", () -> rows(list) == 2);
        // Once the accepted row leaves, dispatch 109 moves up to position 0, which is why the
        // refusal below again takes row 0.
        assertEquals(8, mBackend.row("scheduling", "108").get("schedulingStatus"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.refused).performClick();
        await("the list without the refused one", () -> rows(list) == 1);
        // back to the dispatcher (2), not "arrived at the start point" (16)
        assertEquals(2, mBackend.row("scheduling", "109").get("schedulingStatus"));
    }

    @Test
    public void aLogoutInTheProfileClosesTheScreenWithItsResult() {
        TaskNoticeActivity screen = launch(TaskNoticeActivity.class, new Intent().putExtra("isMainSource", true));
        // The request code and data are arbitrary here; only the result code is checked to pass
        // through to the screen's own result.
        screen.onActivityResult(0, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** The rows without the list's loading footer. */
    private static int rows(ListView list) {
        // For example, with a loading footer shown, four adapter items give three rows.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }
}
