/*
 * Gives each test a fresh BackendServer with the app's API config aimed at it, starting logged
 * out. login makes the app's two calls, a timestamp fetch and then a signed login, and stores the
 * session where the app reads it. await and idleUntil turn callbacks into blocking steps by
 * running the main looper.
 */
package com.solriria.driver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.solriria.driver.factory.SharedManager;
import com.solriria.driver.factory.UserService;
import com.solriria.driver.model.UserApi;
import com.work.api.open.ApiClient;
import com.work.api.open.Solriria;
import com.work.api.open.model.AppLoginReq;
import com.work.api.open.model.AppLoginResp;
import com.work.api.open.model.GetNowTimestampResp;
import com.work.api.open.model.User;
import com.work.api.open.model.client.OpenNowTimestamp;
import com.work.util.EncryptUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

/**
 * The backend stand-in in-process, the app's API config pointed at it, and a driver logged in as
 * LoginActivity leaves them: the user stored and its token on the API config and in SharedManager.
 */
public final class TestBackend {

    /**
     * Port 0 gives each instance its own free port, so tests do not clash.
     */
    public final BackendServer server = BackendServer.start(0);

    public TestBackend() {
        // FileProvider keeps the roots it read (this test's app dirs) in a static cache: each test has its own dirs
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ApiClient.getApiConfig().setApiUrl(server.apiUrl());
        // Any user or token left by an earlier test is cleared, so each test starts logged out.
        UserService.getInstance().remove();
        ((UserApi) ApiClient.getApiConfig().getParamObj()).setToken(null);
    }

    public User login(String phone, String password) {
        AtomicReference<Object> result = new AtomicReference<>();
        // The same AtomicReference serves both calls; await empties it after each reply.
        Solriria.getSession().getNowTimestamp((request, response) -> result.set(response));
        OpenNowTimestamp stamp = ((GetNowTimestampResp) await(result)).getData();
        AppLoginReq req = new AppLoginReq();
        req.setPhone(phone);
        req.setCountryCode("CHN");
        req.setPassword(password);
        req.setNonce(stamp.getNonce());
        req.setTimestamp(stamp.getTimestamp());
        req.setAppId(stamp.getAppId());
        // The sign is SHA-256 of appId, timestamp, nonce and appSecret joined in this fixed order;
        // any other order gives a different hash.
        req.setSign(EncryptUtils.getSHA256("appId=" + stamp.getAppId() + "&timestamp=" + stamp.getTimestamp()
                + "&nonce=" + stamp.getNonce() + "&appSecret=" + stamp.getAppSecret()));
        Solriria.getSession().appLogin(req, (request, response) -> result.set(response));
        User user = ((AppLoginResp) await(result)).getData();
        // The session is saved in all three places, so code under test finds it whichever one it
        // reads.
        UserService.getInstance().save(user);
        ((UserApi) ApiClient.getApiConfig().getParamObj()).setToken(user.getToken());
        SharedManager.putData("token", user.getToken());
        return user;
    }

    /** The server's row of the table with this id, null when there is none. */
    public Map<String, Object> row(String table, String id) {
        // Ids compare as text, so a numeric id 7 on the server matches "7".
        for (Map<String, Object> row : server.table(table)) if (id.equals(String.valueOf(row.get("id")))) return row;
        return null;
    }

    public void stop() {
        server.stop();
        UserService.getInstance().remove();
        ((UserApi) ApiClient.getApiConfig().getParamObj()).setToken(null);
    }

    private static Object await(AtomicReference<Object> result) {
        idleUntil(() -> result.get() != null);
        // getAndSet(null) hands over the reply and clears the slot, so the next await waits for a
        // new one.
        return result.getAndSet(null);
    }

    /** Installs an app of this package name (a map app, say) in the test's package manager. */
    public static void installApp(String packageName) {
        // Only the package name is set, which is enough for lookups by name such as
        // AppUtils.isInstallApp.
        android.content.pm.PackageInfo app = new android.content.pm.PackageInfo();
        app.packageName = packageName;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /** Runs the main looper (results are delivered there) until the condition holds, 10 s at most. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass advances the looper clock by 200 ms, so the 10 s real-time limit covers
            // far more simulated time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The condition is checked again after the loop, so a timeout fails the test with "timed
        // out" instead of going on.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
