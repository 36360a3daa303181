package com.solriria.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.solriria.driver.factory.UserService;
import com.solriria.driver.model.UserApi;
import com.work.api.open.ApiClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {

    private final TestBackend mBackend = new TestBackend();

    @After
    public void tearDown() {
        mBackend.stop();
    }

    @Test
    public void changesThePasswordWithTheTokenOfTheLogin() {
        String token = mBackend.login("13800000003", "111111").getToken();
        UserService.getInstance().remove();
        ((UserApi) ApiClient.getApiConfig().getParamObj()).setToken(null);
        ChangePwdActivity activity = Robolectric.buildActivity(ChangePwdActivity.class,
                new Intent().putExtra("token", token)).setup().get();
        ((EditText) activity.findViewById(R.id.password)).setText("654321");
        ((EditText) activity.findViewById(R.id.confirm_password)).setText("654322");
        activity.findViewById(R.id.submit).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.confirm_password)).setText("654321");
        activity.findViewById(R.id.submit).performClick();
        TestBackend.idleUntil(activity::isFinishing);
        assertEquals("654321", mBackend.server.table("user").get(2).get("_password"));
        assertNull(((UserApi) ApiClient.getApiConfig().getParamObj()).getToken());
    }
}
