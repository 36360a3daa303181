package com.solriria.driver.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.work.util.SharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The language picked on the login screen: applied, kept, and the app restarted on the screen named. */
@RunWith(RobolectricTestRunner.class)
public class LanguageUtilsTest {

    @Test
    public void pickedLanguageIsAppliedRememberedAndRestarts() {
        Application app = RuntimeEnvironment.getApplication();
        SharedUtils.init(app);
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();

        LanguageUtils.applyLanguage(login, new Locale("th", "TH"), Activity.class);

        Intent restart = shadowOf(login).getNextStartedActivity();
        assertEquals(Activity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(login.isFinishing());
        assertEquals("th", login.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // after a restart the store still holds it, and each new screen takes it on
        SharedUtils.init(app);
        assertEquals("th", LanguageUtils.getCurrentLocale(app).getLanguage());
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        LanguageUtils.applyLanguage(next);
        assertEquals(new Locale("th", "TH"), next.getResources().getConfiguration().getLocales().get(0));
    }
}
