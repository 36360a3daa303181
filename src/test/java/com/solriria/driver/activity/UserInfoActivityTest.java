/*
 * Logs out from the profile screen and checks every effect together: the screen finishes with
 * RESULT_OK, login starts next, the stored token is cleared, the location service is stopped, and
 * the backend refuses the old token. The token is read before launch because logout clears it and
 * the last check needs it.
 */
package com.solriria.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solriria.driver.R;
import com.solriria.driver.factory.SharedManager;
import com.solriria.driver.service.AMapService;

import org.junit.Test;

public class UserInfoActivityTest extends OlderScreenTest {

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        String token = (String) SharedManager.getData("token");
        UserInfoActivity screen = launch(UserInfoActivity.class, new Intent());

        screen.findViewById(R.id.logout).performClick();
        // The logout button opens a dialog, and its first item goes ahead with the logout.
        clickDialogItem(0);
        await("logout", screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(LoginActivity.class.getName(), nextActivity(screen).getComponent().getClassName());
        assertNull(SharedManager.getData("token"));
        assertEquals(AMapService.class.getName(), shadowOf(screen).getNextStoppedService().getComponent().getClassName());
        // Code -1 from the grab list call shows that the server no longer accepts the token, not
        // only that the app dropped it.
        assertEquals(-1, get("method=driver.listGrab&token=" + token).getInt("code"));
    }
}
