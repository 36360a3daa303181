/*
 * Exercises the map stop picker ListStopMapActivity and the stop library ListStopActivity against
 * a logged-in test backend. located puts a GPS position into the shadow LocationManager before a
 * screen starts. The picker centres the map on it, lists places near the address found for it,
 * follows typed text with input tips, and offers the location settings when every provider is off.
 * The library opens the picker for a result and passes the chosen stop on to its own caller, and
 * its search shows only the answer for the last text typed. AMapManager keeps its last position in
 * static fields, so each test clears them before and after it runs.
 */
package com.solriria.driver.activity;

import static com.solriria.driver.activity.EditorTaskActivityTest.find;
import static com.solriria.driver.activity.EditorTaskActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.solriria.driver.adapter.ListStopMapAdapter;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.factory.AMapManager;
import com.work.api.open.model.client.OpenStop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/** The map stop picker: location, reverse geocoding and nearby places, input tips, the GPS-off prompt; and the stop library's way to it. */
@RunWith(RobolectricTestRunner.class)
public class ListStopMapActivityTest {

    private TestBackend mBackend;
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        mBackend = new TestBackend();
        // Every test runs as a logged-in driver.
        mBackend.login("13800000001", "123456");
        forgetFix();
    }

    @After
    public void tearDown() throws Exception {
        mBackend.stop();
        forgetFix();
    }

    /** The last fix is kept for the process: none from another test. */
    private static void forgetFix() throws Exception {
        // sLat and sLng are static, so they outlive a single test; both are set back to 0 through
        // reflection so that no test starts from another test's position.
        for (String name : new String[]{"sLat", "sLng"}) {
            Field field = AMapManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, 0d);
        }
    }

    private void located(double lat, double lng) {
        // Both permissions are granted so the location request is not refused before the provider
        // is read.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is enabled and given a last known location, timed now, that the screen can read when
        // it starts.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @Test
    public void placesAroundTheFixAreListedAndThePickedOneReturned() throws Exception {
        located(31.2304, 121.4737);
        ListStopMapActivity picker = Robolectric.buildActivity(ListStopMapActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // the fix centres the map, its address (the stand-in's coordinates) is searched for places
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 5 && list.getChildCount() > 1);
        AMap amap = ((MapView) picker.findViewById(R.id.map)).getMap();
        // The map opens at zoom 16, centred on the given latitude.
        assertEquals(16, amap.getCameraPosition().zoom, 0);
        assertEquals(31.2304, amap.getCameraPosition().target.latitude, 1e-6);
        // the centre marker stays
        assertEquals(1, amap.getMapScreenMarkers().size());

        // Clicking row 1 moves the camera to that place, which is checked against the adapter's
        // item 1.
        list.getChildAt(1).performClick();
        idle();
        OpenStop chosen = ((ListStopMapAdapter) list.getAdapter()).getItem(1);
        assertEquals(Double.parseDouble(chosen.getLat()), amap.getCameraPosition().target.latitude, 1e-6);
        // Confirming returns the chosen stop as a serializable extra under the ListStopMapActivity
        // key.
        find(picker, "确定").performClick();
        OpenStop returned = (OpenStop) shadowOf(picker).getResultIntent().getSerializableExtra("ListStopMapActivity");
        assertEquals(chosen.getLat(), returned.getLat());
        assertEquals(chosen.getStopName(), returned.getStopName());
    }

    @Test
    public void typedTextListsInputTips() {
        located(31.2304, 121.4737);
        // The intent's ListStopMapActivity extra gives the starting keyword, and the typed text
        // then drives the tips.
        ListStopMapActivity picker = Robolectric.buildActivity(ListStopMapActivity.class,
                new Intent().putExtra("ListStopMapActivity", "人民广场")).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        ((EditText) picker.findViewById(R.id.search)).setText("外滩");
        TestBackend.idleUntil(() -> list.getChildCount() > 0
                && "外滩 1".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.name)).getText()));
    }

    @Test
    public void withLocationOffTheSettingsAreOffered() {
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        // Every provider is turned off, so no position can be had.
        for (String provider : manager.getAllProviders()) shadowOf(manager).setProviderEnabled(provider, false);
        ListStopMapActivity picker = Robolectric.buildActivity(ListStopMapActivity.class).setup().get();
        // The prompt is a ConfirmDialog added under the tag location.
        TestBackend.idleUntil(() -> picker.getSupportFragmentManager().findFragmentByTag("location") != null);
        idle();
        // the fix keeps failing (every second): still one tip
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(1, picker.getSupportFragmentManager().getFragments().size());
        ConfirmDialog tips = (ConfirmDialog) picker.getSupportFragmentManager().findFragmentByTag("location");
        tips.findViewById(R.id.confirm).performClick();
        // Confirming the prompt opens the system location settings for a result.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(picker).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void theStopLibraryHandsOnAStopFromTheMap() {
        located(31.2304, 121.4737);
        ListStopActivity library = Robolectric.buildActivity(ListStopActivity.class,
                new Intent().putExtra("StickyRecyclerActivity", true).putExtra("Position", 1)).setup().get();
        // The query button opens the map picker for a result.
        library.findViewById(R.id.query).performClick();
        ShadowActivity.IntentForResult toMap = shadowOf(library).getNextStartedActivityForResult();
        assertEquals(ListStopMapActivity.class.getName(), toMap.intent.getComponent().getClassName());

        OpenStop stop = new OpenStop();
        stop.setStopName("外滩 1");
        stop.setLat("31.24");
        stop.setLng("121.49");
        // The picker's stop comes back under the ListStopMapActivity key; the library finishes and
        // returns it under StickyRecyclerActivity with Position 1.
        shadowOf(library).receiveResult(toMap.intent, 0, new Intent().putExtra("ListStopMapActivity", stop));
        assertTrue(library.isFinishing());
        Intent result = shadowOf(library).getResultIntent();
        assertEquals("外滩 1", ((OpenStop) result.getSerializableExtra("StickyRecyclerActivity")).getStopName());
        assertEquals(1, result.getIntExtra("Position", -1));
    }

    @Test
    public void aFailedPlaceSearchKeepsTheScreen() {
        ListStopMapActivity picker = Robolectric.buildActivity(ListStopMapActivity.class).setup().get();
        // A null result with a non-zero code leaves the list empty and the screen running.
        picker.onPoiSearched(null, 1804);
        assertEquals(0, ((RecyclerView) picker.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void theStopLibraryListsOnlyTheLastTextTyped() throws Exception {
        ListStopActivity library = Robolectric.buildActivity(ListStopActivity.class).setup().get();
        RecyclerView rows = library.getRecyclerView();
        // The library starts with seven stops.
        TestBackend.idleUntil(() -> rows.getAdapter().getItemCount() == 7);
        EditText search = library.findViewById(R.id.search);
        search.setText("机场");
        // Two texts are typed back to back, so the answer to the first may arrive after the second
        // has been typed.
        search.setText("静安寺");
        TestBackend.idleUntil(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        // The pause and idle give any late answer to the first text time to land; the list must
        // still hold only the one row.
        Thread.sleep(500);
        idle();
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
