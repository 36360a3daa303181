/*
 * Tests the "me" tab and the start-up behaviour of MainActivity for a logged-in driver. It covers
 * the menu and the activity log its H5 entries write, the profile refreshed when the tab comes
 * back, switching company, logout, the update offer and the watermark camera flow. start builds
 * the activity and drops the intents it started, so each later getNextStartedActivity sees what
 * the test's own click started; menu also waits for the list to fill. click, row and pick are
 * shared with other test classes and idle the main looper after acting, so the resulting UI is in
 * place before the next assertion.
 */
package com.solriria.driver.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.solriria.driver.activity.ImageActivity;
import com.solriria.driver.activity.MainActivity;
import com.solriria.driver.activity.WebHighActivity;
import com.solriria.driver.dialog.LogoutDialog;
import com.solriria.driver.factory.UserService;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The "me" tab of MainActivity: the menu from the driver's bits, its H5 entries, the profile, company
 * switch, logout, the watermarked photo; and the update check at start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+h1600dp")
public class UserFragmentTest {

    private TestBackend mBackend;
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mBackend = new TestBackend();
        mBackend.login("13800000001", "123456");
    }

    private void start() {
        // Built after setUp's login, so the activity starts with the stored session.
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity asks for the notification permission first
        shadowOf(mActivity).clearNextStartedActivities();
    }

    @After
    public void tearDown() throws Exception {
        mBackend.stop();
    }


    public static void click(View view) {
        // performClick runs the listener at once; idle then drains posted work such as fragment
        // transactions and dialogs being shown.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // contentEquals compares against any CharSequence, including a styled title, without
            // converting it first.
            if (title.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Picks a line of the picker popup that is showing. */
    public static void pick(int position) {
        // The cast assumes the latest dialog is an AlertDialog with a list; any other dialog
        // throws ClassCastException.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // performItemClick with a null view still calls the list's item listener; the position
        // doubles as the item id.
        picker.getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String openedUrl() {
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        // The target class is checked first, so a wrong intent fails here rather than as a null
        // extra.
        assertEquals(WebHighActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("WebHighActivity");
    }

    private RecyclerView menu() {
        start();
        RecyclerView list = mActivity.findViewById(R.id.user_list);
        // Any laid-out row means the user data has arrived and the menu was built from it.
        TestBackend.idleUntil(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void theMenuFollowsTheDriversBitsAndItsEntriesOpenTheirPages() {
        // 0x5fff: every entry but 0x2000, then the settings
        RecyclerView list = menu();
        assertEquals(15, list.getChildCount());
        assertEquals("水印相机", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("设置", ((TextView) list.getChildAt(14).findViewById(R.id.title)).getText().toString());

        // The backend's own list, so its size grows as entries are logged.
        List<Map<String, Object>> log = mBackend.server.table("activityLog");
        click(row(list, "费用报销"));
        assertEquals("https://h5.driver.example/#/expense/list?schedulingId=", openedUrl());
        // The log entry is written asynchronously, so its count is polled rather than read at
        // once.
        TestBackend.idleUntil(() -> log.size() == 1);
        // two kinds of booking (applet 0x23): a picker asks which, the second is type 2
        click(row(list, "约车"));
        pick(1);
        // pick(1) chooses the second line; its path arrives URL-encoded in the query.
        assertEquals("https://h5.driver.example/#/book?path=book%2Fscheduling%3Ftype%3D2", openedUrl());
        TestBackend.idleUntil(() -> log.size() == 2);
        assertEquals("我的", log.get(0).get("activityName"));
        assertEquals("费用报销", log.get(0).get("button"));
        assertEquals("约车", log.get(1).get("button"));
    }

    @Test
    public void theProfileIsRefreshedWhenTheTabComesBack() throws InterruptedException {
        start();
        TextView nickname = mActivity.findViewById(R.id.nickname);
        assertEquals("张伟", nickname.getText().toString());
        // Only the backend row changes; the screen keeps the old name until the tab's refresh asks
        // again.
        mBackend.server.table("user").get(0).put("userName", "张建伟");
        // past the refresh's half-second debounce (wall-clock time: the app's classes are not instrumented)
        Thread.sleep(600);
        ((BottomNavigationBar) mActivity.findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        // Both the view and the user cached in UserService must carry the new name.
        TestBackend.idleUntil(() -> "张建伟".contentEquals(nickname.getText()));
        assertEquals("张建伟", UserService.getInstance().getUser().getUserName());
    }

    @Test
    public void switchingTheCompanyLogsInThereAndRestarts() {
        menu();
        click(mActivity.findViewById(R.id.switch_company));
        // Waits for the company picker, which is shown once the companies arrive.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        pick(1);
        // The restart is started asynchronously after logging in to the chosen company.
        TestBackend.idleUntil(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        Intent restart = shadowOf(mActivity).getNextStartedActivity();
        // The restart clears the task, so the old screens do not stay behind it.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("安行物流", UserService.getInstance().getUser().getCompany());
        // The server records the chosen company's id in the user row.
        assertEquals("2", mBackend.server.table("user").get(0).get("_lastCompanyId"));
    }

    @Test
    public void logoutEndsTheSessionOnTheServer() {
        start();
        // Read before logout, since the user has no token afterwards.
        String token = UserService.getInstance().getUser().getToken();
        click(mActivity.findViewById(R.id.logout));
        LogoutDialog dialog = null;
        // The dialog sits in UserFragment's child manager, so the fragments are searched; if none
        // is found dialog stays null and the click below throws.
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserFragment) {
                dialog = (LogoutDialog) fragment.getChildFragmentManager().findFragmentByTag("logout_app");
            }
        }
        click(dialog.findViewById(R.id.confirm));

        Intent login = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("com.solriria.driver.activity.LoginActivity", login.getComponent().getClassName());
        // Compared with equals, so no flag beyond these two may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertNull(UserService.getInstance().getUser().getToken());
        assertNull(mActivity.getSharedPreferences("jpush_stand_in", 0).getString("alias", null));
        // The logout request runs asynchronously, so the server's answer to the old token is
        // polled until it turns to -1.
        TestBackend.idleUntil(() -> code("user.updateToken", token) == -1);
    }

    /** The code the server answers to a call with this token. */
    private int code(String method, String token) {
        // Calls the backend directly over HTTP, with the method and token as query parameters, and
        // reads the code field from its JSON answer.
        try (InputStream in = new URL(mBackend.server.apiUrl() + "?method=" + method + "&token=" + token).openStream()) {
            return new ObjectMapper().readTree(in).get("code").asInt();
        } catch (Exception e) {
            // Network and parse errors are rethrown unchecked so the method can run inside an
            // idleUntil lambda.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void aNewerAppIsOfferedAtStart() {
        @SuppressWarnings("unchecked")
        Map<String, Object> latest = (Map<String, Object>) mBackend.server.config().get("latestApp");
        // The config map is edited before start, because the check runs while the activity starts.
        latest.put("versionCode", 99);
        latest.put("versionName", "9.9.0");
        start();
        TestBackend.idleUntil(() -> mActivity.getSupportFragmentManager().findFragmentByTag("update_app") != null);
    }

    @Test
    public void aWatermarkedPhotoIsOfferedToKeep() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted in advance so the camera entry goes straight to the capture intent with no
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2325);
        fix.setLongitude(121.4755);
        fix.setTime(System.currentTimeMillis());
        // The fix carries the current time, so the location read for the watermark is fresh.
        shadowOf(manager).simulateLocation(fix);

        click(row(menu(), "水印相机"));
        Intent camera = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera stores its photo where it is told to and answers OK
        BufferedImage photo = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Uri shared = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's first segment picks the cache directory the photo goes to, so the app
        // finds the file where it pointed the camera.
        File dir = "cache".equals(shared.getPathSegments().get(0)) ? app.getCacheDir() : app.getExternalCacheDir();
        // The last path segment is the file name, so a real JPEG lands at the path the app handed
        // out.
        ImageIO.write(photo, "jpg", new File(dir, shared.getLastPathSegment()));
        // Delivers RESULT_OK to the activity as if the camera had returned.
        shadowOf(mActivity).receiveResult(camera, Activity.RESULT_OK, null);

        TestBackend.idleUntil(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the new file's path as the first entry of the TAG list.
        String path = viewer.getStringArrayListExtra(ImageActivity.TAG).get(0);
        assertTrue(path.endsWith("_watermarked.jpg"));
        assertTrue(new File(path).length() > 0);
        // A true image_del extra offers deleting the photo from within the viewer.
        assertTrue(viewer.getBooleanExtra("image_del", false));
    }
}
