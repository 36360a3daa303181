/*
 * Drives the refuel screen end to end under Robolectric, against a TestBackend that is created for
 * each test and stopped after it. The test logs in, grants location permissions and marks a map
 * package as installed before it launches ComeOnActivity. It then finds the activity's WebView in
 * the view tree and inspects it through ShadowWebView. Next it calls the page's WebViewClient and
 * its "czb" JavaScript object directly, in a fixed order: the header is set before the same-host
 * load that must carry it. Each navigation request is followed by a main-looper idle, so the
 * confirm dialog exists before it is tapped.
 */
package com.solriria.driver.activity;

import static com.solriria.driver.fragment.UserFragmentTest.click;
import static com.solriria.driver.fragment.UserFragmentTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.solriria.driver.dialog.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The refuel page: the platform's page for the driver's phone, its czb object, payment links.
 */
@RunWith(RobolectricTestRunner.class)
public class ComeOnActivityTest {

    /**
     * Created in setUp and stopped in tearDown, so no backend state carries from one test to the
     * next.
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

    /**
     * Depth-first search that returns the view itself if it is a WebView. Otherwise it returns the
     * first WebView among its descendants in child-index order, or null when the subtree has none.
     */
    private static WebView web(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = web(((ViewGroup) view).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }

    /**
     * Looks up the ConfirmDialog by its fragment tag and taps its confirm button. If no fragment
     * has that tag, the lookup yields null and the call fails, so callers must idle the main
     * looper after the action that shows the dialog.
     */
    private static void confirm(BaseActivity activity, String tag) {
        ConfirmDialog dialog = (ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
        click(dialog.findViewById(R.id.confirm));
    }

    @Test
    public void thePageIsTheDriversAndHandsOnNavigationAndPayment() {
        mBackend.login("13800000001", "123456");
        Application app = RuntimeEnvironment.getApplication();
        // Granted before launch so the activity does not stop at a location permission request
        // during setup.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Marks the map package as installed, so the picker shown after a confirmed navigation has
        // an entry that opens it.
        TestBackend.installApp("com.autonavi.minimap");

        ComeOnActivity activity = Robolectric.buildActivity(ComeOnActivity.class, new Intent(app, ComeOnActivity.class)).setup().get();
        WebView web = web(activity.getWindow().getDecorView());
        ShadowWebView page = shadowOf(web);
        // The first page loaded carries the logged-in account in its platformCode query parameter.
        assertEquals("https://open.czb365.com/redirection/todo?platformType=YOUR_PLATFORM_TYPE&platformCode=13800000001", page.getLastLoadedUrl());

        // the page's header goes with the pages it opens next
        ComeOnActivity.CustomNavigationJsObject czb = (ComeOnActivity.CustomNavigationJsObject) page.getJavascriptInterface("czb");
        czb.setExtraInfoHead("czb-token", "t-9");
        WebViewClient client = page.getWebViewClient();
        client.shouldOverrideUrlLoading(web, "https://open.czb365.com/station/7");
        assertEquals("https://open.czb365.com/station/7", page.getLastLoadedUrl());
        // The header stored by setExtraInfoHead is sent as an additional HTTP header on the
        // same-host load.
        assertEquals("t-9", page.getLastAdditionalHttpHeaders().get("czb-token"));
        // but not with a page of another host
        client.shouldOverrideUrlLoading(web, "https://example.com/ad");
        assertEquals("https://example.com/ad", page.getLastLoadedUrl());
        // Null rather than empty: the load to another host passes no header map at all.
        assertNull(page.getLastAdditionalHttpHeaders());

        // payment goes to the wallet app
        client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=42");
        // The payment scheme is not loaded in the WebView. It leaves the app as an ACTION_VIEW
        // intent that carries the same URL as its data.
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("weixin://wap/pay?prepayid=42", pay.getDataString());

        // navigation without a place is refused; with one it asks, then opens the map app
        czb.startNavigate("k", "v", "", "121.47");
        // The dialog is committed through the main looper, so without this idle the tag lookup in
        // confirm would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        confirm(activity, "nav_come_on_error");
        // An empty latitude yields the error dialog, and confirming it starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        czb.startNavigate("k", "v", "31.23", "121.47");
        shadowOf(Looper.getMainLooper()).idle();
        confirm(activity, "nav_come_on");
        // Entry 0 of the app picker is the map app, as the scheme of the resulting intent shows.
        pick(0);
        Intent navi = shadowOf(activity).getNextStartedActivity();
        // The latitude and longitude given to startNavigate appear as lat and lon, and poiname
        // stays empty.
        assertEquals("androidamap://navi?sourceApplication=solriria&style=2&lat=31.23&lon=121.47&poiname=", navi.getDataString());
    }
}
