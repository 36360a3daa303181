/*
 * Opens the H5 screens the way their callers do and plays the page's part. The helpers build a
 * host activity, let startWebView start the screen, then call the methods of the JavaScript object
 * named "android" by reflection. After each call they drain the main looper so the answer posted
 * back is visible. Each test reads what the screen did from Robolectric's shadows: the last URL
 * loaded into the WebView (where answers to the page arrive as javascript: calls), the activities
 * started, the dialogs shown and the results set. A backend is started and a user logged in before
 * each test and stopped after, so page addresses and the logout check use that login's token.
 */
package com.solriria.driver.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.solriria.driver.factory.UserService;
import com.work.api.open.model.User;
import com.work.api.open.model.client.OpenStop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import cn.finalteam.galleryfinal.GalleryPickActivity;

/**
 * The H5 screens: WebHighActivity / SignatureActivity opened as their callers open them, the page's
 * address, and each call the page makes on the JS object "android", answered as the page reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebHighActivityTest {

    /**
     * The application whose permissions are granted and whose started activities the gallery test
     * reads.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    private TestBackend mBackend;
    private User mUser;

    @Before
    public void setUp() throws Exception {
        mBackend = new TestBackend();
        // This user's token is the one that page addresses must carry.
        mUser = mBackend.login("13800000001", "123456");
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the backend after each test keeps one test's server from answering the next.
        mBackend.stop();
    }


    /**
     * Runs the main-looper tasks that are due, so posted answers and dialog clicks take effect
     * before the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WebHighActivity open(String url) {
        // startWebView needs something to start from, so a bare Activity is built. The intent it
        // started is then taken from its shadow to build the screen, which therefore sees exactly
        // the extras its callers put in.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebHighActivity.startWebView(host, url);
        return Robolectric.buildActivity(WebHighActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static WebView web(Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    private static String loaded(Activity activity) {
        // In these tests both the page address and the javascript: answers are read from this one
        // value.
        return shadowOf(web(activity)).getLastLoadedUrl();
    }

    /** The page calls window.android.action(args) (on its own thread; the answer runs on the main one). */
    private static void page(Activity activity, String action, Object... args) throws Exception {
        Object js = shadowOf(web(activity)).getJavascriptInterface("android");
        // Only methods carrying @JavascriptInterface are matched, since WebView exposes only those
        // to the page. The first method with the name is called, so same-named overloads are not
        // told apart.
        for (Method method : js.getClass().getMethods()) {
            if (method.getName().equals(action) && method.isAnnotationPresent(JavascriptInterface.class)) {
                // This lets the method be invoked even when the interface object's class is not
                // public.
                method.setAccessible(true);
                // The arguments must match the method's parameters in number and type, or invoke
                // throws IllegalArgumentException.
                method.invoke(js, args);
                idle();
                return;
            }
        }
        // A name with no annotated method fails the test instead of passing silently.
        throw new AssertionError("the page cannot call " + action);
    }

    @Test
    public void pageAddressCarriesTokenCarOaAndLanguage() {
        String token = mUser.getToken();
        // The token, isCarOA=false and lang=zh are appended after the hash route. When the address
        // already has a query, as in the second case, they follow role=driver with &; otherwise
        // they start with ?.
        assertEquals("https://dh5.fleet-office.example/#/report/scheduling?token=" + token + "&isCarOA=false&lang=zh",
                loaded(open("https://dh5.fleet-office.example/#/report/scheduling")));
        assertEquals("https://mh5.fleet-office.example/#/pages/circle/circle?role=driver&token=" + token + "&isCarOA=false&lang=zh",
                loaded(open("https://mh5.fleet-office.example/#/pages/circle/circle?role=driver")));
    }

    @Test
    public void titleAndFailedPageShownAndTapReloads() {
        WebHighActivity activity = open("https://h5.example/#/a");
        WebView web = web(activity);
        TextView title = activity.findViewById(R.id.web_title);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "用车申请");
        assertEquals("用车申请", title.getText().toString());
        // An empty title falls back to the app name.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "");
        assertEquals(activity.getString(R.string.app_name), title.getText().toString());

        // The request is marked as main frame, the case in which the error view is expected.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://h5.example/#/a"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        shadowOf(web).getWebViewClient().onReceivedError(web, request, error);
        // The assertions come only after both the error and onPageFinished have been delivered.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://h5.example/#/a");
        View errorLayout = activity.findViewById(R.id.error_layout);
        TextView errorText = activity.findViewById(R.id.error_text);
        assertEquals(View.VISIBLE, errorLayout.getVisibility());
        assertEquals(activity.getString(R.string.text_discover_error), errorText.getText().toString());

        int reloads = shadowOf(web).getReloadInvocations();
        // One tap on the error layout reloads once, counted against the invocations before the
        // tap, and puts the loading text into the same view.
        errorLayout.performClick();
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
        assertEquals(activity.getString(R.string.text_loading), errorText.getText().toString());
    }

    @Test
    public void chooseLocationAnswersThePageWithTheStop() throws Exception {
        // Permissions are granted before the page call, and the stop map screen is expected to
        // start right after that call.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        WebHighActivity activity = open("https://h5.example/#/module/book");
        // The second argument names the page's callback, and the answer below is loaded as a call
        // of onLocation.
        page(activity, "chooseLocation", "人民广场", "onLocation");

        ShadowActivity.IntentForResult map = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ListStopMapActivity.class.getName(), map.intent.getComponent().getClassName());
        assertEquals("人民广场", map.intent.getStringExtra("ListStopMapActivity"));

        OpenStop stop = new OpenStop();
        stop.setStopName("人民广场");
        stop.setLat("31.23");
        stop.setLng("121.47");
        // RESULT_CANCELED with a stop in the data still answers the page, so the stop counts and
        // not the result code.
        shadowOf(activity).receiveResult(map.intent, Activity.RESULT_CANCELED, new Intent().putExtra("ListStopMapActivity", stop));
        // The stop name, lat and lng become name, latitude and longitude, passed as the strings
        // exactly as set.
        assertEquals("javascript:onLocation({\"name\":\"人民广场\",\"latitude\":\"31.23\",\"longitude\":\"121.47\"})", loaded(activity));
    }

    @Test
    public void navigateBackLeavesTheFirstPage() throws Exception {
        WebHighActivity activity = open("https://h5.example/#/a");
        // On the first page there is no history to go back through, so navigateBack finishes the
        // screen.
        page(activity, "navigateBack", "{}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clickViewOffersTheMapsAndNavigates() throws Exception {
        // With only this package installed, the picker's first item is that map app's label.
        TestBackend.installApp("com.autonavi.minimap");
        WebHighActivity activity = open("https://h5.example/#/a");
        page(activity, "clickView", "{\"viewType\":\"open-map-navigation\",\"address\":\"人民广场\",\"lat\":\"31.23\",\"lng\":\"121.47\"}");

        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.text_minimap), picker.getListView().getAdapter().getItem(0));
        shadowOf(picker.getListView()).performItemClick(0);
        idle();
        assertEquals("androidamap://navi?sourceApplication=solriria&style=2&lat=31.23&lon=121.47&poiname=" + Uri.encode("人民广场"),
                shadowOf(activity).getNextStartedActivity().getData().toString());

        // a stop's address alone, with no position: navigation by the address
        page(activity, "clickView", "{\"viewType\":\"open-map-navigation\",\"stopAddress\":\"虹桥站\"}");
        // The same picker item is used; without lat and lng the keywordNavi route is taken, with
        // stopAddress as the keyword.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        idle();
        assertEquals("androidamap://keywordNavi?sourceApplication=solriria&style=2&keyword=" + Uri.encode("虹桥站"),
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void aNameWithReservedCharactersReachesBaiduWhole() throws Exception {
        TestBackend.installApp("com.baidu.BaiduMap");
        WebHighActivity activity = open("https://h5.example/#/a");
        page(activity, "clickView", "{\"viewType\":\"open-map-navigation\",\"address\":\"A&B#1\",\"lat\":\"31.23\",\"lng\":\"121.47\"}");
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        idle();
        // getQueryParameter decodes the value, so & and # must have been encoded for the name to
        // come back whole instead of being split off as another parameter or a fragment.
        assertEquals("name:A&B#1|latlng:31.23,121.47", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("destination"));
    }

    @Test
    public void sessionExpiredLogsOutToLogin() throws Exception {
        WebHighActivity activity = open("https://h5.example/#/a");
        page(activity, "sessionExpired");
        // The token is cleared on UserService's user, and then the login screen is started.
        assertNull(UserService.getInstance().getUser().getToken());
        assertEquals("com.solriria.driver.activity.LoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signatureIsReturnedToTheCaller() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 3 is passed through to the start for result, as the first assertion checks.
        SignatureActivity.startWebView(caller, "https://h5.app.example/#/module/sign/sign", 3);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        SignatureActivity activity = Robolectric.buildActivity(SignatureActivity.class, started.intent).setup().get();

        // The page hands over the signature image URL, and the screen finishes with it as the
        // SignatureActivity extra.
        page(activity, "signature", "https://oss.example/sign/1.png");
        assertTrue(activity.isFinishing());
        assertEquals("https://oss.example/sign/1.png", shadowOf(activity).getResultIntent().getStringExtra("SignatureActivity"));
    }

    @Test
    public void scanCodeAnswersThePage() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        WebHighActivity activity = open("https://h5.example/#/a");
        page(activity, "scanCode", "onScan");

        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScanQRCodeActivity.class.getName(), scan.getComponent().getClassName());
        // The scanned text is wrapped as {"result": …} and passed to the callback named in the
        // page's call.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("ScanQRCodeActivity", "SN-0042"));
        assertEquals("javascript:onScan({\"result\":\"SN-0042\"})", loaded(activity));
    }

    /** The page's <input type=file>: the chooser's answer, as the page gets it. */
    private static AtomicReference<Uri[]> chooseFile(Activity activity) {
        // The answer starts as {Uri.EMPTY}, so both a null answer (cancel) and a real one can be
        // told apart from no answer yet.
        AtomicReference<Uri[]> answer = new AtomicReference<>(new Uri[]{Uri.EMPTY});
        WebView web = web(activity);
        // The callback is answer::set, so whatever the screen hands to onReceiveValue replaces the
        // start value.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answer::set, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        idle();
        return answer;
    }

    @Test
    public void fileChooserTakesAPhoto() {
        shadowOf(mApp).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        WebHighActivity activity = open("https://h5.example/#/a");
        AtomicReference<Uri[]> answer = chooseFile(activity);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Three choices are offered: item 0 is the camera and item 1 the gallery, as these tests
        // use them.
        assertEquals(3, picker.getListView().getAdapter().getCount());
        shadowOf(picker.getListView()).performItemClick(0);
        idle();

        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A null result intent is enough, because the answer's file URI, ending in .jpeg, is one
        // the screen chose itself before starting the camera.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(1, answer.get().length);
        assertEquals("file", answer.get()[0].getScheme());
        assertTrue(answer.get()[0].getPath().endsWith(".jpeg"));
    }

    @Test
    public void fileChooserPicksFromTheGallery() throws Exception {
        WebHighActivity activity = open("https://h5.example/#/a");
        AtomicReference<Uri[]> answer = chooseFile(activity);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        idle();

        // The gallery is started through the application rather than the activity, so the
        // application's shadow is asked.
        Intent gallery = shadowOf(mApp).getNextStartedActivity();
        assertEquals(GalleryPickActivity.class.getName(), gallery.getComponent().getClassName());
        GalleryPickActivity pick = Robolectric.buildActivity(GalleryPickActivity.class, gallery).setup().get();
        // A real empty file in the cache directory, so the returned URI points at something that
        // exists.
        File photo = new File(mApp.getCacheDir(), "photo.jpg");
        assertTrue(photo.createNewFile());
        // The picker starts an activity of its own for a result; answering that with the file's
        // URI lets the gallery flow deliver the photo.
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // The photo arrives asynchronously, so this waits until the answer is null or no longer
        // the start value.
        TestBackend.idleUntil(() -> answer.get() == null || answer.get()[0] != Uri.EMPTY);
        assertArrayEquals(new Uri[]{Uri.fromFile(photo)}, answer.get());
    }

    @Test
    public void fileChooserClosedWithBackAnswersNothing() {
        WebHighActivity activity = open("https://h5.example/#/a");
        AtomicReference<Uri[]> answer = chooseFile(activity);
        // Back on the picker dialog cancels it, and the page must get null so that its file input
        // can be used again.
        ShadowDialog.getLatestDialog().onBackPressed();
        idle();
        assertNull(answer.get());
    }

    @Test
    public void fullScreenVideoCoversTheScreenAndLeaves() {
        WebHighActivity activity = open("https://h5.example/#/a");
        WebView web = web(activity);
        View video = new View(activity);
        AtomicReference<Boolean> hidden = new AtomicReference<>(false);
        // The hide callback records through hidden that it was called.
        shadowOf(web).getWebChromeClient().onShowCustomView(video, () -> hidden.set(true));
        assertTrue(video.isAttachedToWindow());
        shadowOf(web).getWebChromeClient().onHideCustomView();
        // Hiding detaches the video view and calls the callback given when it was shown.
        assertTrue(!video.isAttachedToWindow() && hidden.get());
    }
}
