/*
 * Tests the watermark that WatermarkUtil draws on a photo and the 昨天 label from
 * DateUtil.getJetLag, under Robolectric. TextCanvas replaces Canvas and records every text passed
 * to drawText in a static list, because no pixels can be read back. The watermark test then looks
 * for the address, the date and the app name among the recorded texts. A TestBackend supplies the
 * login and is stopped after each test. The time zone test changes the JVM default zone and
 * restores it in finally.
 */
package com.solriria.driver.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;

import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.solriria.driver.activity.BaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/**
 * The watermark of the "me" tab's photo: the address of where the driver is, the date, the time and
 * the app's name drawn onto a copy of the photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WatermarkUtilTest.TextCanvas.class)
public class WatermarkUtilTest {

    /** The legacy canvas, keeping the texts drawn (no native graphics here to read pixels back). */
    @Implements(Canvas.class)
    public static class TextCanvas extends ShadowLegacyCanvas {
        /**
         * Static and never cleared, so it gathers texts from every test in the run; the assertions
         * check only that a text is contained, never the count or order.
         */
        static final List<String> TEXTS = new ArrayList<>();

        @Implementation
        @Override
        protected void drawText(String text, float x, float y, Paint paint) {
            // Only this drawText overload is overridden and recorded; nothing is drawn.
            TEXTS.add(text);
        }
    }

    private final TestBackend mBackend = new TestBackend();

    @After
    public void tearDown() {
        mBackend.stop();
    }

    /** A day east of UTC is the local one: yesterday's first and last minute both read 昨天. */
    @Test
    public void yesterdayIsTheLocalDayBefore() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Pacific/Kiritimati is UTC+14, so yesterday's 00:01 local is 10:01 UTC two days back,
        // while 23:59 local is 09:59 UTC on yesterday's date. A label taken from the UTC day would
        // therefore differ between the two times.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
        try {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, -1);
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 1);
            long first = day.getTimeInMillis();
            // (23 * 60 + 58) minutes is 1438 minutes, which is 86,280,000 ms, so last is 23:59 of
            // the same local day as first.
            long last = first + (23 * 60 + 58) * 60000L;
            String[] labels = new String[2];
            // a thread of its own, so DateUtil's per-thread formatter is made in this zone
            Thread thread = new Thread(() -> {
                labels[0] = DateUtil.getJetLag(first);
                labels[1] = DateUtil.getJetLag(last);
            });
            thread.start();
            // join also makes the labels written by the thread visible here before they are
            // compared.
            thread.join();
            assertEquals("昨天 昨天", labels[0] + " " + labels[1]);
        } finally {
            // Restoring the zone in finally keeps the changed zone from leaking into later tests
            // in the same JVM.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void stampsWhereAndWhenOnACopyOfThePhoto() throws Exception {
        mBackend.login("13800000001", "123456");
        // the address is kept for five minutes of wall-clock time: none of an earlier test's photo
        ReflectionHelpers.setStaticField(WatermarkUtil.class, "mCurrentTime", 0L);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // by the airport stop of the data
        fix.setLatitude(31.195);
        fix.setLongitude(121.328);
        fix.setTime(System.currentTimeMillis());
        // The fix must be set before addWatermark is called so that the location read finds it.
        shadowOf(manager).simulateLocation(fix);
        File photo = new File(app.getCacheDir(), "camera.jpg");
        // A blank 400x300 JPEG written with ImageIO, because only the width of the stamped copy is
        // checked.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);

        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();
        WatermarkUtil.addWatermark(host, photo.getAbsolutePath(), result::set);
        // The result arrives through the callback, so the test waits until a path has been set.
        TestBackend.idleUntil(() -> result.get() != null);

        File stamped = new File(result.get());
        assertEquals(photo.getParentFile(), stamped.getParentFile());
        // The copy sits in the photo's folder (checked above) under 14 digits plus
        // _watermarked.jpg, so the original file is not overwritten.
        assertTrue(stamped.getName(), stamped.getName().matches("\\d{14}_watermarked\\.jpg"));
        // A width of 400 shows the copy keeps the photo's size.
        assertEquals(400, BitmapFactory.decodeFile(stamped.getAbsolutePath()).getWidth());
        // The expected address must match the backend data for this point; the recorded list is
        // the failure message, so a mismatch shows what was drawn.
        assertTrue(TextCanvas.TEXTS.toString(), TextCanvas.TEXTS.contains("上海市闵行区申贵路1500号"));
        // Only the date is matched, because the exact drawn time is not known here.
        assertTrue(TextCanvas.TEXTS.contains(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date())));
        assertTrue(TextCanvas.TEXTS.contains(app.getString(R.string.app_name)));
    }
}
