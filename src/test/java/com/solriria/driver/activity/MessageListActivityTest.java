/*
 * Tests the older ListView message list through OlderScreenTest, which logs in and provides await
 * and the dialog helpers. Each test launches the list and waits for five rows. It then covers
 * reading and removing a message, opening a row after paging has run out, and opening a row after
 * a failed refresh. Rows are counted without the footer views, which the adapter count includes.
 */
package com.solriria.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.work.api.open.ApiClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class MessageListActivityTest extends OlderScreenTest {

    /**
     * Kept as a field because the await lambda assigns it, and a lambda can't assign a captured
     * local variable.
     */
    private Intent mOpened;

    @Test
    public void anUnreadMessageIsReadAndAnotherRemoved() throws Exception {
        MessageListActivity screen = launch(MessageListActivity.class, new Intent());
        ListView list = screen.getListView();
        await("the messages", () -> list.getAdapter() != null && rows(list) == 5);

        // the newest, unread (1): read on the server, then opened
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The result of getNextStartedActivity is kept, because the call removes the intent from
        // the queue.
        await("the message opened", () -> (mOpened = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(MessageActivity.class.getName(), mOpened.getComponent().getClassName());
        assertEquals("1", mOpened.getStringExtra("id"));
        assertEquals(2, mBackend.row("message", "1").get("hasRead"));
        // The adapter's item is a JSONObject, updated in place to the read value.
        assertEquals(2, ((JSONObject) list.getAdapter().getItem(0)).getInt("hasRead"));

        // Calls the long-click listener directly for position 1, the second row; the dialog it
        // opens has the remove action as its first item.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        clickDialogItem(0);
        await("the message removed", () -> rows(list) == 4);
        assertNull(mBackend.row("message", "2"));
    }

    @Test
    public void afterTheLastPageReadingAMessageLoadsNoMore() throws Exception {
        MessageListActivity screen = launch(MessageListActivity.class, new Intent());
        ListView list = screen.getListView();
        await("the messages", () -> list.getAdapter() != null && rows(list) == 5);
        // Calling the pull-up handler directly asks for the second page, which comes back empty.
        screen.onPullUpToRefresh(screen.getPullToRefreshBase());
        await("the empty second page", () -> !screen.getPullToRefreshBase().hasMoreData());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        await("the message opened", () -> shadowOf(screen).getNextStartedActivity() != null);
        // Reading a message after the last page must not turn paging back on.
        assertFalse(screen.getPullToRefreshBase().hasMoreData());
    }

    @Test
    public void aMessageStillShownAfterAFailedRefreshOpens() throws Exception {
        MessageListActivity screen = launch(MessageListActivity.class, new Intent());
        ListView list = screen.getListView();
        await("the messages", () -> list.getAdapter() != null && rows(list) == 5);
        // no server at the address: the refresh fails, and the last message, read, still opens
        ApiClient.getApiConfig().setApiUrl("http://127.0.0.1:1/interface");
        screen.onPullDownToRefresh(screen.getPullToRefreshBase());
        // The wait reads the private field mAdapter by reflection and ends once it is set.
        await("the failed refresh", () -> ReflectionHelpers.getField(screen, "mAdapter") != null);
        // A null view with position 4 clicks the fifth row without having to lay it out.
        list.performItemClick(null, 4, 4);
        assertEquals("5", nextActivity(screen).getStringExtra("id"));
    }

    private static int rows(ListView list) {
        // Footers are subtracted: for example, 5 messages plus one footer give a count of 6 and 5
        // rows.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }
}
