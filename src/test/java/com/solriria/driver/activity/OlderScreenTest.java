/*
 * Base class for tests of the older screens. Before each test it starts a TestBackend, initialises
 * SharedManager and NetworkStatusManager on the Robolectric application, logs in over HTTP and
 * stores the token; after each test it stops the backend. Subclasses start screens with launch and
 * wait with await, which pumps the main looper. They click the latest dialog's rows with
 * clickDialogItem and its texts with clickDialogText. login and get talk to the backend's API URL
 * directly.
 */
package com.solriria.driver.activity;

import static com.solriria.driver.activity.ApprovalTestBase.find;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.solriria.driver.TestBackend;
import com.solriria.driver.factory.NetworkStatusManager;
import com.solriria.driver.factory.SharedManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * The older screens against the backend stand-in, logged in as the main driver: the token in
 * SharedManager, where the login puts it and the Event URLs read it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OlderScreenTest {

    protected TestBackend mBackend;

    @Before
    public void startServer() throws Exception {
        // A fresh backend for each test, so rows changed by one test don't reach the next.
        mBackend = new TestBackend();
        // The managers are initialised on each test's application before the token is stored and
        // before any screen reads it.
        SharedManager.init(RuntimeEnvironment.getApplication());
        NetworkStatusManager.init(RuntimeEnvironment.getApplication());
        SharedManager.putData("token", login("13800000001"));
    }

    @After
    public void stopServer() {
        // Stops the server started in startServer.
        mBackend.stop();
    }

    protected <A extends Activity> A launch(Class<A> screen, Intent intent) {
        // setClass points the intent at the screen, so callers can pass a bare new Intent() or one
        // that carries only extras.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Runs the main looper (where the requests' results arrive), its clock too, until the condition holds. */
    protected void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The limit is ten seconds of wall-clock time, not of the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // idleFor moves the paused looper clock on by 10 ms and runs what is due, so posted
            // delays fire; the sleep gives the server's threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    /** Clicks item position of the list in the dialog on top. */
    protected void clickDialogItem(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Takes the ListView found in the latest dialog's decor view; a null text matches a view
        // of that class whatever its text.
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class, null);
        // The adapter's view for that position is passed along, like a real tap, so listeners that
        // read the view get one.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    protected void clickDialogText(String text) {
        // Finds the TextView with exactly this text in the latest dialog and clicks it.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, text).performClick();
    }

    protected Intent nextActivity(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Fails the test if the screen started nothing; the returned intent is removed from the
        // queue.
        assertNotNull(next);
        return next;
    }

    /** A password login as the app makes it (signed with the server's nonce); the token it hands out. */
    protected String login(String phone) throws Exception {
        // The timestamp call's data object carries the appId, timestamp, nonce and appSecret used
        // below.
        JSONObject stamp = get("method=operation.getNowTimestamp").getJSONObject("data");
        String query = "appId=" + stamp.getString("appId") + "&timestamp=" + stamp.getString("timestamp")
                + "&nonce=" + stamp.getString("nonce");
        StringBuilder sign = new StringBuilder();
        // The sign is the SHA-256 of the query with appSecret appended as its last parameter.
        for (byte b : MessageDigest.getInstance("SHA-256").digest((query + "&appSecret=" + stamp.getString("appSecret"))
                .getBytes(StandardCharsets.UTF_8))) {
            // %02x keeps leading zeros, so each byte gives two lowercase hex characters and the
            // sign is always 64 characters long.
            sign.append(String.format("%02x", b));
        }
        // The login query repeats the appId, timestamp and nonce that were signed, next to the
        // phone and the fixed password.
        return get("method=user.appLogin&phone=" + phone + "&password=123456&" + query + "&sign=" + sign)
                .getJSONObject("data").getString("token");
    }

    protected JSONObject get(String query) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(mBackend.server.apiUrl() + "?" + query).openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // With the \A delimiter, next() returns the whole response body as one token.
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }
}
