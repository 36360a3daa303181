/*
 * Tests OrderFragment pages built by TabAdapter, hosted in a minimal activity and driven through
 * OlderScreenTest's launch, await and mBackend. One test loads yesterday's and today's lists and
 * checks that today's first order stores its vehicle id. It then checks that the order's take-on
 * button updates its scheduling row. The other test recreates the host and checks that a restored
 * page, refreshed by hand, still loads its own day. rows counts data rows without footers.
 */
package com.solriria.driver.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solriria.driver.R;
import com.solriria.driver.activity.BasePullRefreshActivity;
import com.solriria.driver.activity.OlderScreenTest;
import com.solriria.driver.adapter.TabAdapter;
import com.solriria.driver.factory.SharedManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class OrderFragmentTest extends OlderScreenTest {

    /** A screen holding TabAdapter's pages (nothing in the app hosts them any more). */
    public static class Host extends BasePullRefreshActivity {
        /**
         * Package-private so the test can read the pager the activity built.
         */
        ViewPager mPager;

        @Override
        public View customContentView() {
            mPager = new ViewPager(this);
            // A ViewPager needs a view id to restore its fragments after the activity is
            // recreated.
            mPager.setId(R.id.pager);
            mPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
            return mPager;
        }
    }

    @Test
    public void ordersOfEachDayAreTakenOn() throws Exception {
        Host host = launch(Host.class, new Intent());
        TabAdapter tabs = (TabAdapter) host.mPager.getAdapter();
        ListView yesterday = ((OrderFragment) tabs.getItem(0)).getListView();
        // The null check short-circuits, so rows is never called before the list has an adapter.
        await("yesterday's orders", () -> yesterday.getAdapter() != null && rows(yesterday) == 1);

        host.mPager.setCurrentItem(1);
        ListView today = ((OrderFragment) tabs.getItem(1)).getListView();
        await("today's orders", () -> today.getAdapter() != null && rows(today) == 2);
        assertEquals("今天", tabs.getPageTitle(1));
        // today's first order names the vehicle whose position is reported
        assertEquals("1", SharedManager.getData("vehicleId"));

        // getView with a null convertView builds a fresh row, independent of the rows the ListView
        // has laid out.
        View first = today.getAdapter().getView(0, null, today);
        assertEquals("虹桥机场T2", ((TextView) first.findViewById(R.id.from)).getText().toString());
        first.findViewById(R.id.have).performClick();
        await("the order taken on", () -> Integer.valueOf(64).equals(mBackend.row("scheduling", "102").get("schedulingStatus")));
    }

    @Test
    public void aRecreatedPageKeepsItsDay() throws Exception {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        controller.recreate();
        // After recreate the first fragment in the manager is the restored page for index 0, so
        // its day must come from restored state.
        OrderFragment yesterday = (OrderFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        // The refresh is started by hand with no pull view, and the page must still ask for its
        // own day.
        yesterday.onPullDownToRefresh(null);
        await("yesterday's orders", () -> yesterday.getListView().getAdapter() != null && rows(yesterday.getListView()) == 1);
    }

    private static int rows(ListView list) {
        // ListView counts footers in getCount, so they are subtracted; two orders plus one footer
        // gives 3 - 1 = 2.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }
}
