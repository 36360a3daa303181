/*
 * Picks a vehicle from the list screen after a search by plate. It checks the first row's label
 * and that a search typed and cleared at once still leaves all four vehicles. It checks that "b6"
 * narrows the list to one, and that tapping that row returns the vehicle with the vid the screen
 * was opened with.
 */
package com.solriria.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.solriria.driver.R;
import com.solriria.driver.model.Vehicle;
import com.solriria.driver.util.Event;

import org.junit.Test;

public class VehicleListActivityTest extends OlderScreenTest {

    @Test
    public void aVehicleFoundByItsPlateIsPicked() throws Exception {
        VehicleListActivity screen = launch(VehicleListActivity.class, new Intent().putExtra("id", 7));
        // mAdapter is assigned only when the vehicles arrive, so its null check serves as the
        // wait.
        await("the vehicles", () -> screen.mAdapter != null);
        ListView rows = screen.mListView.getWrappedList();
        assertEquals(4, screen.mAdapter.getCount());
        assertEquals("沪A12345(商务车)", ((TextView) screen.mAdapter.getView(0, null, rows).findViewById(R.id.plate_no)).getText().toString());

        // typed and cleared at once: the late search leaves the whole list
        screen.mClearEditText.setText("b");
        screen.mClearEditText.setText("");
        // The real sleep lets the delayed search fall due before the main looper is drained;
        // without it the count below would be checked before the late search could run.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, screen.mAdapter.getCount());

        screen.mClearEditText.setText("b6");
        await("the search", () -> screen.mAdapter.getCount() == 1);

        // the search box is the list's first row
        rows.performItemClick(null, 1, 1);
        assertEquals(Event.GetCode, shadowOf(screen).getResultCode());
        Intent picked = shadowOf(screen).getResultIntent();
        assertEquals("沪B67890", ((Vehicle) picked.getSerializableExtra("data")).getName());
        // vid carries back the id extra 7 given at launch.
        assertEquals(7, picked.getIntExtra("vid", -1));
    }
}
