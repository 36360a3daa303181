/*
 * Follows one dispatch from the pending-dispatch list to its route screen, then out to the
 * external map app. The route intent that the list screen starts is captured and replayed into
 * AMapActivity. The test then checks the title and the two drawn markers. The navigation choice
 * runs twice, with TestBackend.installApp between the passes: the first pass must hit the install
 * notice and the second must start an intent for that package, so the install has to stay between
 * them.
 */
package com.solriria.driver.activity;

import static com.solriria.driver.activity.ApprovalTestBase.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.solriria.driver.R;
import com.solriria.driver.TestBackend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class AMapActivityTest extends OlderScreenTest {

    /**
     * Fields rather than locals, because the await lambdas assign them and a lambda may not assign
     * a local variable.
     */
    private Intent mRoute;
    private List<Marker> mMarkers;

    @Test
    public void routeOfADispatchIsDrawnAndHandedToAMapApp() throws Exception {
        TaskNoticeActivity notices = launch(TaskNoticeActivity.class, new Intent().putExtra("isMainSource", true));
        ListView list = notices.getListView();
        // Row 0 is used below, so the wait holds until the adapter exists and has more than one
        // row.
        await("the pending dispatches", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.route).performClick();
        await("the route screen", () -> (mRoute = shadowOf(notices).getNextStartedActivity()) != null);

        AMapActivity map = Robolectric.buildActivity(AMapActivity.class, mRoute).setup().windowFocusChanged(true).get();
        assertEquals("静安寺－浦东机场T2", map.titleName.getText().toString());
        // The route counts as drawn once the map reports exactly two screen markers; their
        // latitudes are compared within 1e-6.
        await("the route drawn", () -> (mMarkers = ((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers()).size() == 2);
        assertEquals(31.223, mMarkers.get(0).getPosition().latitude, 1e-6);
        assertEquals(31.151, mMarkers.get(1).getPosition().latitude, 1e-6);

        // to the end stop with Gaode, which this device lacks
        map.findViewById(R.id.nav_end).performClick();
        // Item 1 is the second entry of the choice dialog that the end-stop button opens.
        clickDialogItem(1);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "请先安装高德地图"));

        // once it is installed, the route opens in it
        TestBackend.installApp("com.autonavi.minimap");
        map.findViewById(R.id.nav_end).performClick();
        clickDialogItem(1);
        // This intent is read only after the second pass; its data URI carries the destination
        // name as the dname query parameter.
        Intent navi = shadowOf(map).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navi.getPackage());
        assertEquals("浦东机场T2", navi.getData().getQueryParameter("dname"));
    }
}
