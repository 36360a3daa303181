/*
 * Checks UpdateAppDialog against a local BackendServer that each test starts, points ApiClient at
 * and stops afterwards, with SharedUtils initialised on a bare host. update edits the server's
 * latestApp config so the version check finds a newer app. It then waits for the dialog, because
 * the answer arrives asynchronously. The tests check how the force flag decides whether back and
 * cancel can close it.
 */
package com.solriria.driver.dialog;

import static com.solriria.driver.dialog.DialogsTest.click;
import static com.solriria.driver.dialog.DialogsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solriria.driver.R;
import com.work.api.open.ApiClient;
import com.work.util.SharedUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * The dialogs that ask the backend stand-in before or after they open.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerDialogsTest {

    private BackendServer mServer;
    private final FragmentActivity mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Before
    public void setUp() {
        mServer = BackendServer.start(0);
        ApiClient.getApiConfig().setApiUrl(mServer.apiUrl());
        SharedUtils.init(mActivity);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Polls for up to ten seconds and drains the main looper each round, so responses posted back
     * to it get handled. The final assert fails with "not reached" if time ran out.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(5);
        }
        assertTrue("not reached", done.getAsBoolean());
    }

    private UpdateAppDialog update(int force) throws InterruptedException {
        @SuppressWarnings("unchecked")
        Map<String, Object> latest = (Map<String, Object>) mServer.config().get("latestApp");
        latest.put("versionCode", 99);
        latest.put("versionName", "9.9.0");
        latest.put("force", force);
        UpdateAppDialog.latestAppVersion(mActivity, false);
        // The dialog is committed under the tag "update_app", which is what the wait watches for.
        await(() -> mActivity.getSupportFragmentManager().findFragmentByTag("update_app") != null);
        idle();
        UpdateAppDialog dialog = (UpdateAppDialog) mActivity.getSupportFragmentManager().findFragmentByTag("update_app");
        assertEquals("发现新版本 9.9.0", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        return dialog;
    }

    @Test
    public void aForcedUpdateCannotBeDismissed() throws Exception {
        UpdateAppDialog dialog = update(1);
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
        // With force 1 the cancel button is hidden and back leaves the dialog open.
        dialog.getDialog().onBackPressed();
        idle();
        assertTrue(dialog.isShow());

        click(dialog.findViewById(R.id.confirm));
        // Confirm opens a view intent on the download link, which is the API URL with "interface"
        // replaced by "app/driver.apk". The dialog stays open, so a forced update cannot be
        // skipped.
        Intent browser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(mServer.apiUrl().replace("interface", "app/driver.apk"), browser.getDataString());
        assertTrue(dialog.isShow());
    }

    @Test
    public void anUpdateThatIsNotForcedCanBePutOff() throws Exception {
        UpdateAppDialog dialog = update(0);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancel).getVisibility());
        // With force 0 cancel is shown and back closes the dialog.
        dialog.getDialog().onBackPressed();
        idle();
        assertFalse(dialog.isShow());
    }
}
