/*
 * Base for screen tests that need a logged-in driver: a fresh TestBackend is created and logged in
 * before each test, and stopped after it, so no rows or session carry over between tests. The
 * static helpers act for the user and for the system. open builds the activity a screen started
 * for a result, after checking its class; pick loads that screen's list and taps a row; handBack
 * delivers the picker's result code and intent to the caller and drains the main looper. confirm
 * presses the confirm button of a tagged ConfirmDialog, and find walks a view tree depth-first.
 */
package com.solriria.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.solriria.driver.dialog.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The main driver logged in against the backend stand-in; the screens' pickers and dialogs as a user works them. */
public abstract class ApprovalTestBase {

    /**
     * Replaced in every setUp and stopped in every tearDown; subclasses use it to read or change
     * backend rows.
     */
    protected TestBackend mBackend;

    @Before
    public void setUp() {
        mBackend = new TestBackend();
        // Logging in before any screen is built means every test starts with a session in place.
        mBackend.login("13800000001", "123456");
    }

    @After
    public void tearDown() {
        mBackend.stop();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The picker the screen started for a result: its list loaded, the row tapped, its answer handed back. */
    protected static <P extends BaseActivity> P pick(Activity from, Class<P> picker, int row) {
        P screen = open(from, picker);
        RecyclerView list = screen.getRecyclerView();
        // row is zero-based, so the wait ends once at least row + 1 children are laid out; for row
        // 2, that means three children.
        TestBackend.idleUntil(() -> list.getChildCount() > row);
        list.getChildAt(row).performClick();
        return handBack(from, screen);
    }

    protected static <P extends BaseActivity> P open(Activity from, Class<P> picker) {
        // peek leaves the request queued, so that handBack can later take this same request with
        // getNextStartedActivityForResult.
        Intent started = shadowOf(from).peekNextStartedActivityForResult().intent;
        // Fails at once if the screen started some other activity, before anything is built from
        // the intent.
        assertEquals(picker.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(picker, started).setup().get();
    }

    protected static <P extends Activity> P handBack(Activity from, P screen) {
        // Consumes the request that open only peeked at; the two calls must pair up in this order.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        // Waiting for the picker to finish ensures its result code and result intent have been set
        // before they are read.
        TestBackend.idleUntil(screen::isFinishing);
        shadowOf(from).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Draining the looper lets the caller's result handling, and any work it posts, run before
        // the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Confirms the ConfirmDialog the screen showed under this tag. */
    protected static void confirm(BaseActivity activity, String tag) {
        // The fragment is looked up again after idling, because the wait only proves it was added;
        // idling lets its pending work run before the confirm view is read.
        TestBackend.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        shadowOf(Looper.getMainLooper()).idle();
        ((ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag(tag)).findViewById(R.id.confirm).performClick();
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(View root, Class<V> type, String text) {
        // A null text matches any view of the type. With a non-null text the root is cast to
        // TextView, so type must be TextView or a subclass, or the cast throws.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return (V) root;
        }
        // The search is depth-first in child order, and the first match wins: if two buttons both
        // read the same text, the earlier one in the tree is returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when neither the root nor any descendant matches.
        return null;
    }
}
