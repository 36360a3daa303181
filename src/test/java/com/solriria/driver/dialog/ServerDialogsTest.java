package com.solriria.driver.dialog;

import static com.solriria.driver.dialog.DialogsTest.click;
import static com.solriria.driver.dialog.DialogsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solriria.driver.R;
import com.solriria.driver.activity.BaseActivity;
import com.solriria.driver.factory.UserService;
import com.work.api.open.ApiClient;
import com.work.api.open.model.User;
import com.work.api.open.model.client.OpenCountry;
import com.work.util.SharedUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
        dialog.getDialog().onBackPressed();
        idle();
        assertTrue(dialog.isShow());

        click(dialog.findViewById(R.id.confirm));
        Intent browser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(mServer.apiUrl().replace("interface", "app/driver.apk"), browser.getDataString());
        assertTrue(dialog.isShow());
    }

    @Test
    public void anUpdateThatIsNotForcedCanBePutOff() throws Exception {
        UpdateAppDialog dialog = update(0);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancel).getVisibility());
        dialog.getDialog().onBackPressed();
        idle();
        assertFalse(dialog.isShow());
    }

    private static List<String> shown(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void theCountrySearchFiltersTheList() throws Exception {
        List<String> picked = new ArrayList<>();
        CountryDialog dialog = new CountryDialog().setItemClickListener((adapter, view, position) ->
                picked.add(((OpenCountry) adapter.getItem(position)).getCode()));
        dialog.show(mActivity.getSupportFragmentManager(), "country");
        idle();
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() == 12);

        ((EditText) dialog.findViewById(R.id.search)).setText("中国");
        await(() -> shown(list).equals(Arrays.asList("中国", "中国香港", "中国澳门", "中国台湾")));
        DialogsTest.tapRow(list, "中国澳门");
        assertEquals("[MAC]", picked.toString());
    }

    @Test
    public void theServiceNumbersAreDialledOnTap() throws Exception {
        ContactServiceDialog.open(mActivity);
        idle();
        Fragment dialog = mActivity.getSupportFragmentManager().findFragmentByTag("contact_service");
        RecyclerView list = ((ContactServiceDialog) dialog).findViewById(R.id.recycler_view);
        await(() -> list.getChildCount() == 2);

        click(list.getChildAt(1).findViewById(R.id.call));
        Intent dial = shadowOf(mActivity.getApplication()).getNextStartedActivity();
        assertNotNull(dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-61234567", dial.getDataString());
    }

    @Test
    public void logoutSignsOffAndLeavesOnlyTheLoginScreen() {
        User user = new User();
        user.setToken("t-1");
        UserService.getInstance().save(user);
        UserService.getInstance().updateAlias(mActivity);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

        LogoutDialog dialog = new LogoutDialog();
        dialog.setActivity(activity);
        dialog.show(activity.getSupportFragmentManager(), "logout_app");
        idle();
        click(dialog.findViewById(R.id.confirm));

        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.solriria.driver.activity.LoginActivity", login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertNull(UserService.getInstance().getUser().getToken());
        assertNull(activity.getSharedPreferences("jpush_stand_in", 0).getString("alias", null));
    }
}
