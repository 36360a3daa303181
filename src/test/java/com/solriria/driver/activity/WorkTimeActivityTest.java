/*
 * Walks the work-time flow with a simulated GPS fix. The shift list loads two shifts, and tapping
 * the first opens the clock page, which shows an address for the fix. Clocking in stores a work
 * detail row with that shift, address and latitude, and the record button opens the H5 record page
 * for the shift. A second test feeds two GPS-off errors and checks that only one GPS receiver is
 * registered. A fresh backend is started before each test and stopped after it.
 */
package com.solriria.driver.activity;

import static com.solriria.driver.fragment.UserFragmentTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.amap.api.location.AMapLocation;
import com.http.network.task.ObjectMapperFactory;
import com.solriria.driver.dialog.WorkTimeDialog;
import com.solriria.driver.factory.AMapManager;
import com.work.api.open.model.client.OpenWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/**
 * Work time: the shifts, the clock page with its address, clocking in, the record page.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkTimeActivityTest {

    private TestBackend mBackend;

    @Before
    public void setUp() {
        mBackend = new TestBackend();
    }

    @After
    public void tearDown() {
        mBackend.stop();
    }

    @Test
    public void aShiftIsClockedInWhereTheDriverIs() {
        mBackend.login("13800000001", "123456");
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and an enabled GPS provider are set before the fix is simulated, so the
        // manager has a provider to report it from.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2325);
        fix.setLongitude(121.4755);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);

        WorkActivity shifts = Robolectric.buildActivity(WorkActivity.class).setup().get();
        RecyclerView list = shifts.getRecyclerView();
        // Two children appear once both shifts are bound.
        TestBackend.idleUntil(() -> list.getChildCount() == 2);
        assertEquals("白班", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("周一，周二，周三，周四，周五", ((TextView) list.getChildAt(0).findViewById(R.id.week)).getText().toString());
        click(list.getChildAt(0));
        Intent intent = shadowOf(shifts).getNextStartedActivity();

        WorkTimeActivity activity = Robolectric.buildActivity(WorkTimeActivity.class, intent).setup().get();
        TextView address = activity.findViewById(R.id.address);
        // This waits until the address shown for the fix is exactly this text.
        TestBackend.idleUntil(() -> "上海市黄浦区人民大道120号".contentEquals(address.getText()));
        // The timer shows two-digit hours, minutes and seconds.
        assertTrue(((TextView) activity.findViewById(R.id.timer)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));

        click(activity.findViewById(R.id.work_time_layout));
        // After the layout tap, the dialog is found by its tag work_time in the activity's
        // fragment manager.
        WorkTimeDialog dialog = (WorkTimeDialog) activity.getSupportFragmentManager().findFragmentByTag("work_time");
        click(dialog.findViewById(R.id.to_work));
        List<Map<String, Object>> stored = mBackend.server.table("workDetail");
        // The table already holds three rows, so the new clock-in is the fourth, at index 3.
        TestBackend.idleUntil(() -> stored.size() == 4);
        Map<String, Object> row = stored.get(3);
        assertEquals("1", row.get("workTimeId"));
        // The to_work button stores type 1; workTimeId is the string "1", the id of the shift
        // tapped.
        assertEquals(1, row.get("type"));
        assertEquals("上海市黄浦区人民大道120号", row.get("address"));
        // lat is stored as the text 31.2325, the fix's latitude unchanged.
        assertEquals("31.2325", row.get("lat"));

        click(activity.findViewById(R.id.work_record));
        assertEquals("https://h5.driver.example/#/work/record?workId=1",
                shadowOf(activity).getNextStartedActivity().getStringExtra("WebHighActivity"));
    }

    @Test
    public void gpsStillOffIsAskedForOnce() throws Exception {
        mBackend.login("13800000001", "123456");
        // Zeroes AMapManager's static sLat before the screen starts, so a position from an earlier
        // test does not carry over.
        ReflectionHelpers.setStaticField(AMapManager.class, "sLat", 0d);
        OpenWork work = ObjectMapperFactory.getObjectMapper().json2Model(
                "{\"id\":\"1\",\"startTime\":\"08:00\",\"endTime\":\"17:00\",\"week\":31}", OpenWork.class);
        WorkTimeActivity activity = Robolectric.buildActivity(WorkTimeActivity.class, new Intent().putExtra("WorkTimeActivity", work)).setup().get();
        AMapLocation off = new AMapLocation(LocationManager.GPS_PROVIDER);
        off.setErrorCode(12);
        // The same error is fed twice, and the second call must not add another receiver.
        activity.onLocationError(off);
        activity.onLocationError(off);
        TestBackend.idleUntil(() -> true);
        // Only GPSReceiver instances are counted among all of the application's registered
        // receivers.
        long receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof WorkTimeActivity.GPSReceiver).count();
        assertEquals(1, receivers);
    }
}
