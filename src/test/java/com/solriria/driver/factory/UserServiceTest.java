/*
 * Checks that a login survives a simulated process restart: the test backend logs a driver in,
 * then reflection clears UserService's INSTANCE field and the token on the shared API config
 * object, and calling the application's onCreate again must restore both from storage. Afterwards
 * the stored user is removed and INSTANCE cleared once more, so a freshly built user has no token.
 */
package com.solriria.driver.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solriria.driver.SolririaApplication;
import com.solriria.driver.TestBackend;
import com.solriria.driver.model.UserApi;
import com.work.api.open.ApiClient;
import com.work.api.open.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The driver stays logged in across an app restart: the user saved at login comes back from the
 * store, and the application puts its token onto the API config again.
 */
@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {

    private TestBackend mBackend;

    @Before
    public void setUp() {
        mBackend = new TestBackend();
    }

    @After
    public void tearDown() {
        mBackend.stop();
    }

    @Test
    public void savedUserAndTokenSurviveARestart() throws Exception {
        User user = mBackend.login("13800000002", "123456");

        // a new process: nothing in memory, the application starts again
        Field instance = UserService.class.getDeclaredField("INSTANCE");
        // INSTANCE is private, so setAccessible is needed before it can be written; passing null
        // as the target works because the field is static.
        instance.setAccessible(true);
        instance.set(null, null);
        // This same UserApi object is read after onCreate, so the assertion sees whatever the
        // application writes into it.
        UserApi userApi = (UserApi) ApiClient.getApiConfig().getParamObj();
        userApi.setToken(null);
        ((SolririaApplication) RuntimeEnvironment.getApplication()).onCreate();

        assertEquals(user.getToken(), userApi.getToken());
        assertEquals("李强", UserService.getInstance().getUser().getUserName());
        assertEquals("1", UserService.getInstance().getUser().getUseGrab());

        UserService.getInstance().remove();
        // Cleared again so getInstance builds from the store rather than returning the cached
        // object, showing remove emptied what was saved.
        instance.set(null, null);
        assertNull(UserService.getInstance().getUser().getToken());
    }
}
