/*
 * Checks that AMapService, once created and started, reads the device's GPS fix and stores its
 * latitude and longitude in the backend's row for the vehicle id kept in SharedManager. The
 * permission, the enabled provider, the fix and the vehicle id are all set up before the service
 * starts. mBackend and await come from OlderScreenTest.
 */
package com.solriria.driver.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.solriria.driver.activity.OlderScreenTest;
import com.solriria.driver.factory.SharedManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AMapServiceTest extends OlderScreenTest {

    @Test
    public void thePositionOfTodaysVehicleIsReported() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        // The service reports for the id stored under "vehicleId", so row("vehicle", "1") below
        // reads the same id.
        SharedManager.putData("vehicleId", "1");

        Robolectric.buildService(AMapService.class).create().startCommand(0, 1);
        // The position is stored after startCommand returns, so the test polls until lat matches;
        // lng is read only once lat is in place.
        await("the position stored", () -> "31.2".equals(mBackend.row("vehicle", "1").get("lat")));
        assertEquals("121.5", mBackend.row("vehicle", "1").get("lng"));
    }
}
