/*
 * Logs in on a TestBackend, opens SettingActivity and taps change password, expecting
 * ChangePwdActivity to start with the user's token as its token extra. The same intent then builds
 * the password screen. Entering a new password twice and submitting must finish that screen and
 * store the new password in the user table's first row.
 */
package com.solriria.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.work.api.open.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings of the "me" menu: change password, on the password screen with the driver's token.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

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
    public void changePasswordOpensWithTheToken() {
        // The token of the user returned by login is what the intent must carry.
        User user = mBackend.login("13800000001", "123456");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.change_pwd).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangePwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(user.getToken(), next.getStringExtra("token"));

        // Building the screen from the started intent hands it the token extra.
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, next).setup().get();
        ((EditText) change.findViewById(R.id.password)).setText("654321");
        ((EditText) change.findViewById(R.id.confirm_password)).setText("654321");
        change.findViewById(R.id.submit).performClick();
        // The screen finishes once the change has gone through; the server row is read only after
        // that.
        TestBackend.idleUntil(change::isFinishing);
        // The stored password is read from the _password field of the user table's first row.
        assertEquals("654321", mBackend.server.table("user").get(0).get("_password"));
    }
}
