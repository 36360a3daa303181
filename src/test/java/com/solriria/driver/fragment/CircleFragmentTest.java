/*
 * Drives the home screen's circle page against the test backend. After login, MainActivity shows
 * the red dot on the "me" tab's circle row once an unread count arrives. The test then removes the
 * circle rows that have no _companyId and adds a CircleFragment. It checks the address loaded with
 * the session token, then feeds the web view a title. The dot must then disappear, which shows the
 * count was asked for again.
 */
package com.solriria.driver.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.solriria.driver.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The circle page on the home screen: its address, and each page it shows asking for the circle's
 * unread count, which the "me" tab's circle entry shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleFragmentTest {

    /**
     * Created fresh in setUp and stopped in tearDown, so no backend state carries over between
     * tests.
     */
    private TestBackend mBackend;

    @Before
    public void setUp() {
        mBackend = new TestBackend();
    }

    @After
    public void tearDown() {
        mBackend.stop();
    }

    /** The visibility of the red dot on the "me" tab's circle entry. */
    private static int circleDot(RecyclerView list) {
        // Only the rows currently laid out are searched, so an entry off screen is not found and
        // -1 is returned; -1 equals no View visibility constant, so idleUntil keeps polling.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if ("圈子".contentEquals(title.getText())) {
                return list.getChildAt(i).findViewById(R.id.remind).getVisibility();
            }
        }
        return -1;
    }

    @Test
    public void circlePageRefreshesTheUnreadDot() {
        String token = mBackend.login("13800000001", "123456").getToken();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.user_list);
        TestBackend.idleUntil(() -> circleDot(list) == View.VISIBLE);

        // the company's circle rows gone: the other company's row does not count
        mBackend.server.table("circle").removeIf(row -> row.get("_companyId") == null);
        CircleFragment circle = new CircleFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, circle).commitNow();
        // The expected address joins the session token with fixed role, version and isCarOA
        // parameters; changing any parameter or their order breaks the string compare.
        assertEquals("https://h5.app.example/#/pages/circle/circle?token=" + token + "&role=driver&version=1&isCarOA=false",
                shadowOf(circle.mWeb).getLastLoadedUrl());

        // Calling the chrome client directly stands in for the page reporting its title; after
        // this the title view and the dot are checked.
        shadowOf(circle.mWeb).getWebChromeClient().onReceivedTitle(circle.mWeb, "https://h5.app.example/#/pages/circle/circle");
        assertEquals("圈子", circle.mWebTitle.getText().toString());
        TestBackend.idleUntil(() -> circleDot(list) == View.GONE);
    }
}
