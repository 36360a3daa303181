package com.solriria.driver.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The dates and times the forms, task lists and messages show and send. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void formatsTheScreensShowAndReadBack() {
        // a day picked in the calendar (month 1-based) is sent and read back as yyyy-MM-dd
        String day = DateUtil.getYYYMMDDForStr(2024, 3, 5);
        assertEquals("2024-03-05", day);
        assertEquals(day, DateUtil.getYYYY_MM_DD(DateUtil.getLongTime(day)));

        long time = DateUtil.getLongTime("2024-03-05 08:09");
        assertEquals("08:09", DateUtil.getHHmm(time));
        assertEquals("2024-03-05 08:09", DateUtil.getYYYY_MM_dd_HH_mm(new Date(time)));
        assertEquals("03-05", DateUtil.getMM_dd("2024-03-05"));
        // a message's creation time as the server sends it
        assertEquals("03-05 08:09", DateUtil.getMM_DD_HH_mm("2024-03-05 08:09:10.0"));
    }
}
