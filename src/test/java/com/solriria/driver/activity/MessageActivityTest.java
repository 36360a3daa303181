/*
 * Drives MessageActivity and MessageDetailActivity under Robolectric against the backend rows that
 * ApprovalTestBase holds in mBackend. The first test waits for the five-row list and taps the
 * unread top row. It checks that the server marks the row read and its dot hides, then builds the
 * detail from the started intent and clicks the phone link to get a dial intent. The second test
 * shows that an id extra makes the screen finish at once and pass the id on to the detail.
 */
package com.solriria.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solriria.driver.R;
import com.solriria.driver.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The message centre: an unread message read and opened; its number dialled from the detail. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest extends ApprovalTestBase {

    @Test
    public void anUnreadMessageIsReadAndItsNumberDialled() {
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = activity.getRecyclerView();
        // Both the item count and at least one laid-out child are needed, because the row's views
        // are read right after.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 5 && list.getChildCount() > 0);
        View first = list.getChildAt(0);
        assertEquals("调度通知", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // The expected text is built from the run date: today's month and day in MM-dd, then
        // 08:00.
        assertEquals(new SimpleDateFormat("MM-dd", Locale.ROOT).format(new Date()) + " 08:00", ((TextView) first.findViewById(R.id.time)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.is_read).getVisibility());

        first.performClick();
        TestBackend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The server row is checked only once the detail intent exists, by which point the read
        // call has been answered.
        assertEquals(2, mBackend.row("message", "1").get("hasRead"));
        // Idling the main looper lets the list rebind, so the refreshed first row shows its read
        // dot hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.is_read).getVisibility());

        Intent detail = shadowOf(activity).getNextStartedActivity();
        MessageDetailActivity screen = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
        TextView content = screen.findViewById(R.id.content);
        // The content becomes a Spanned only once the detail text has loaded with its links;
        // before that the wait keeps idling.
        TestBackend.idleUntil(() -> content.getText() instanceof Spanned);
        Spanned text = (Spanned) content.getText();
        // a mobile number shows as a link to dial it
        int at = text.toString().indexOf("客户电话点击拨打") + 4;
        // A one-character range returns only the spans that overlap that offset; spans[0] throws
        // if the link does not cover it.
        ClickableSpan[] spans = text.getSpans(at, at + 1, ClickableSpan.class);
        // The span is clicked directly, without touch handling; its onClick starts the dial
        // screen.
        spans[0].onClick(content);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
    }

    @Test
    public void theOlderListOpensTheMessageItNames() {
        // An id extra makes the list screen open that message instead of showing the list.
        Intent intent = new Intent().putExtra("id", "4");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        // The screen finishes during setup, so its list is never used.
        assertTrue(activity.isFinishing());
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The id is passed on under the extra key named MessageDetailActivity.
        assertEquals("4", detail.getStringExtra("MessageDetailActivity"));
    }
}
