package com.solriria.driver.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solriria.driver.factory.SharedManager;
import com.solriria.driver.network.HcNetWorkTask;
import com.solriria.driver.network.RequestParams;
import com.work.api.open.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import server.BackendServer;

/**
 * The older stack as BaseHomeActivity runs it: an Event URL in a RequestParams, sent by HcNetWorkTask.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

    private BackendServer mServer;
    private RequestParams mResult;

    @Before
    public void setUp() {
        mServer = BackendServer.start(0);
        ApiClient.getApiConfig().setApiUrl(mServer.apiUrl());
        SharedManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void eventUrlsCarryTheStoredToken() throws Exception {
        SharedManager.putData("token", login());

        RequestParams list = get(Event.listMessage(0));
        assertTrue(list.isSuccess());
        JSONObject message = ((JSONArray) list.get("data")).getJSONObject(0);
        String id = message.getString("id");

        assertTrue(get(Event.readMessage(id)).isSuccess());
        for (Map<String, Object> row : mServer.table("message")) {
            if (id.equals(String.valueOf(row.get("id")))) {
                assertNotEquals(message.getInt("hasRead"), ((Number) row.get("hasRead")).intValue());
            }
        }

        JSONObject vehicle = ((JSONArray) get(Event.listVehicle()).get("data")).getJSONObject(0);
        assertNotNull(vehicle.getString("plateNo"));
        vehicle.getInt("vehicleType");

        SharedManager.removeData("token");
        RequestParams refused = get(Event.listGrab());
        assertEquals(-1, refused.get("code"));
        assertEquals("请重新登录", refused.getMsg());
    }

    @Test
    public void anUnreachableServerStillAnswersWithAFailure() throws Exception {
        mServer.stop();
        RequestParams params = get(Event.listExpenseType());
        assertFalse(params.isSuccess());
        assertNotNull(params.get("code"));
        assertFalse(params.getMsg().isEmpty());
    }

    private String login() throws Exception {
        JSONObject stamp = (JSONObject) get(mServer.apiUrl() + "?method=operation.getNowTimestamp").get("data");
        String sign = sha256("appId=" + stamp.getString("appId") + "&timestamp=" + stamp.getString("timestamp")
                + "&nonce=" + stamp.getString("nonce") + "&appSecret=" + stamp.getString("appSecret"));
        RequestParams login = post(mServer.apiUrl() + "?method=user.appLogin", "phone=13800000001&password=123456&nonce="
                + stamp.getString("nonce") + "&timestamp=" + stamp.getString("timestamp") + "&appId="
                + stamp.getString("appId") + "&sign=" + sign);
        return ((JSONObject) login.get("data")).getString("token");
    }

    private RequestParams get(String url) throws InterruptedException {
        RequestParams params = new RequestParams(url, null, null);
        params.setOnResultDataListener(result -> mResult = result);
        new HcNetWorkTask(params).doGet();
        return await();
    }

    private RequestParams post(String url, String body) throws InterruptedException {
        RequestParams params = new RequestParams(url, null, body.getBytes());
        params.setOnResultDataListener(result -> mResult = result);
        new HcNetWorkTask(params).doPost();
        return await();
    }

    private RequestParams await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (mResult == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        RequestParams result = mResult;
        mResult = null;
        assertNotNull("no result", result);
        return result;
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
