/*
 * Drives the Solriria session API against a local BackendServer. It covers token refresh before
 * login, after login and after logout, extras echoed on the response, failures that keep the
 * response class, nested models posted without client-only fields, and file download. Each test
 * points ApiClient at a fresh server and clears the token on the UserApi in ApiClient's config
 * before and after. Every call reports to mListener, and await() idles the main looper until a
 * response arrives, then clears it so calls can follow one another. Logging in takes two calls in
 * order: getNowTimestamp, then appLogin signed with the values it returned.
 */
package com.work.api.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.solriria.driver.model.UserApi;
import com.work.api.open.model.AddMaintenanceReq;
import com.work.api.open.model.AppLoginReq;
import com.work.api.open.model.AppLoginResp;
import com.work.api.open.model.BaseResp;
import com.work.api.open.model.GetNowTimestampResp;
import com.work.api.open.model.GetSchedulingsReq;
import com.work.api.open.model.GetSchedulingsResp;
import com.work.api.open.model.UpdateTokenResp;
import com.work.api.open.model.client.OpenMaintenance;
import com.work.api.open.model.client.OpenNowTimestamp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SolririaTest {

    private BackendServer mServer;
    private RequestWork mRequest;
    private ResponseWork mResponse;
    /**
     * One listener for all calls. await() clears only mResponse, so mRequest keeps the last
     * request until the next callback overwrites it.
     */
    private final OnResultDataListener mListener = (request, response) -> {
        mRequest = request;
        mResponse = response;
    };

    @Before
    public void setUp() {
        mServer = BackendServer.start(0);
        ApiClient.getApiConfig().setApiUrl(mServer.apiUrl());
        // The token lives on the UserApi held in ApiClient's static config, so it would carry over
        // between tests if it were not cleared here and in tearDown.
        userApi().setToken(null);
    }

    @After
    public void tearDown() {
        userApi().setToken(null);
        mServer.stop();
    }

    @Test
    public void tokenIsSentAfterLoginAndRefusedAfterLogout() throws Exception {
        // With no token the server answers with code -1 and 请重新登录, and the response still comes
        // back as an UpdateTokenResp.
        Solriria.getSession().updateToken(mListener);
        BaseResp refused = (BaseResp) await();
        assertTrue(refused instanceof UpdateTokenResp);
        assertEquals(-1, refused.getCode());
        assertEquals("请重新登录", refused.getMessage());

        AppLoginResp login = login("123456");
        assertTrue(login.isSuccess());
        // The login's token is put on UserApi so that the next updateToken carries it.
        userApi().setToken(login.getData().getToken());
        Solriria.getSession().updateToken(mListener);
        UpdateTokenResp user = (UpdateTokenResp) await();
        assertTrue(user.isSuccess());
        assertEquals("13800000001", user.getData().getPhone());

        // The logout may take effect only after the call returns, so updateToken is repeated for
        // up to 5 s while it still answers 0; by then it must answer -1.
        Solriria.getSession().logout();
        long end = System.currentTimeMillis() + 5000;
        int code;
        do {
            Solriria.getSession().updateToken(mListener);
            code = ((BaseResp) await()).getCode();
        } while (code == 0 && System.currentTimeMillis() < end);
        assertEquals(-1, code);
    }

    @Test
    public void extrasComeBackAndFailuresKeepTheResponseType() throws Exception {
        // Extra arguments after the listener come back on the response by position: 0 is
        // "smsCode", 1 is true, and a position past them gives null.
        Solriria.getSession().getNowTimestamp(mListener, "smsCode", true);
        ResponseWork response = await();
        assertTrue(response instanceof GetNowTimestampResp);
        assertEquals("smsCode", response.getPositionParams(0));
        assertEquals(Boolean.TRUE, response.getPositionParams(1));
        assertNull(response.getPositionParams(2));

        // A server started and stopped at once gives an address where nothing listens, so the next
        // request fails to connect.
        BackendServer gone = BackendServer.start(0);
        gone.stop();
        ApiClient.getApiConfig().setApiUrl(gone.apiUrl());
        GetSchedulingsReq request = new GetSchedulingsReq();
        Solriria.getSession().getSchedulings(request, mListener);
        response = await();
        assertSame(request, mRequest);
        assertTrue(response instanceof GetSchedulingsResp);
        assertFalse(response.isSuccess());
        // Even on a failure, the listener gets the same request object and a GetSchedulingsResp
        // with ApiClient.CODE_ERROR and a message. It has no position params, since none were
        // passed.
        assertEquals(ApiClient.CODE_ERROR, ((BaseResp) response).getCode());
        assertNotNull(response.getMessage());
        assertNull(response.getPositionParams(0));
    }

    @Test
    public void postSendsNestedModelsWithoutClientOnlyFields() throws Exception {
        signIn();
        OpenMaintenance repair = new OpenMaintenance();
        repair.setRepairName("轮胎");
        repair.setAmount("500");
        // repairWorks is set on the client model, but the stored row must lack it, which shows the
        // field is left out of the posted body while repairName is sent.
        repair.setRepairWorks(Collections.singletonList("客户端记录"));
        OpenMaintenance repairs = new OpenMaintenance();
        repairs.setRepairs(Collections.singletonList(repair));
        AddMaintenanceReq request = new AddMaintenanceReq();
        request.setMaintenanceType(2);
        request.setVehicleId("1");
        request.setReason("更换轮胎");
        request.setMaintenanceRepair(repairs);
        request.setType(8);
        Solriria.getSession().addMaintenance(request, mListener);
        assertTrue(await().isSuccess());

        // The last row of each table is the one just added, whatever rows the server started with.
        List<Map<String, Object>> rows = mServer.table("maintenanceRepair");
        Map<String, Object> stored = rows.get(rows.size() - 1);
        assertEquals("轮胎", stored.get("repairName"));
        assertFalse(stored.containsKey("repairWorks"));
        List<Map<String, Object>> maintenance = mServer.table("maintenance");
        assertEquals("更换轮胎", maintenance.get(maintenance.size() - 1).get("reason"));
    }

    @Test
    public void downFileSavesTheFileOrAnswersWithAFailure() throws Exception {
        // Removing "interface" from the API URL gives the server's base address, under which
        // files/ is served.
        String base = mServer.apiUrl().replace("interface", "");
        File dir = Files.createTempDirectory("down").toFile();
        com.http.network.model.DownFileReq request = new com.http.network.model.DownFileReq();
        request.setDownloadUrl(base + "files/itinerary.txt");
        request.setDirFile(dir.getAbsolutePath());
        request.setFileName("itinerary.txt");
        Solriria.getSession().downFile(request, mListener);
        ResponseWork response = await();
        assertTrue(response instanceof com.http.network.model.DownFileResp);
        String path = ((com.http.network.model.DownFileResp) response).getSaveFilePath();
        assertTrue(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).startsWith("行程单"));

        request.setDownloadUrl(base + "files/none.txt");
        Solriria.getSession().downFile(request, mListener);
        response = await();
        // A missing file does not give a DownFileResp; the failure comes back as another response
        // type, unsuccessful and with a message.
        assertFalse(response instanceof com.http.network.model.DownFileResp);
        assertFalse(response.isSuccess());
        assertNotNull(response.getMessage());
    }

    private void signIn() throws Exception {
        userApi().setToken(login("123456").getData().getToken());
    }

    /** The login handshake as LoginActivity makes it: timestamp, then the signed password login. */
    private AppLoginResp login(String password) throws Exception {
        // The "login" extra is passed as LoginActivity passes it; only getData() is used here.
        Solriria.getSession().getNowTimestamp(mListener, "login");
        OpenNowTimestamp stamp = ((GetNowTimestampResp) await()).getData();
        AppLoginReq request = new AppLoginReq();
        request.setPhone("13800000001");
        request.setCountryCode("CHN");
        request.setPassword(password);
        request.setNonce(stamp.getNonce());
        request.setTimestamp(stamp.getTimestamp());
        request.setAppId(stamp.getAppId());
        // The sign is the lower-case SHA-256 hex of appId, timestamp, nonce and appSecret joined
        // as a query string in this order. The names and order must stay as they are for the login
        // asserted in the first test to succeed.
        request.setSign(sha256("appId=" + stamp.getAppId() + "&timestamp=" + stamp.getTimestamp()
                + "&nonce=" + stamp.getNonce() + "&appSecret=" + stamp.getAppSecret()));
        Solriria.getSession().appLogin(request, mListener);
        return (AppLoginResp) await();
    }

    /**
     * Two lower-case hex digits per byte; %02x keeps the leading zero, so byte 0x0a gives "0a",
     * and a SHA-256 digest gives 64 characters.
     */
    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static UserApi userApi() {
        // The param object of ApiClient's config is cast to UserApi, the holder of the token the
        // session sends.
        return (UserApi) ApiClient.getApiConfig().getParamObj();
    }

    /** Runs the main looper until the listener has been called (on the main thread). */
    private ResponseWork await() throws InterruptedException {
        // Waits at most 10 s, idling the main looper between 5 ms sleeps. The listener is called
        // on the main thread, so it can only fire while the looper is idled.
        long end = System.currentTimeMillis() + 10000;
        while (mResponse == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        ResponseWork response = mResponse;
        mResponse = null;
        assertNotNull("no result", response);
        return response;
    }
}
