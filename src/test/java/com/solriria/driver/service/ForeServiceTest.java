/*
 * Starts ForeService through Robolectric and checks that it put itself in the foreground. It
 * checks the notification id and title, that tapping the notification opens MainActivity through
 * an immutable PendingIntent, and that the service is declared with the location foreground type.
 */
package com.solriria.driver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.pm.ServiceInfo;

import com.solriria.driver.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForeServiceTest {

    @Test
    public void startedItRunsInTheForegroundWithItsNotification() throws Exception {
        ForeService service = Robolectric.buildService(ForeService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The id is compared as a fixed number, so changing the id in ForeService needs the same
        // change here.
        assertEquals(112358, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("司机端运行中", shadowOf(notification).getContentTitle().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The saved intent tells where a tap leads, and isImmutable tells how the PendingIntent
        // was created.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        // The type is read from the package manager's entry for the service, that is, from its
        // declaration, not from the running instance.
        ServiceInfo declared = RuntimeEnvironment.getApplication().getPackageManager()
                .getServiceInfo(new ComponentName(service, ForeService.class), 0);
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION, declared.getForegroundServiceType());
    }
}
