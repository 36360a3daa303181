/*
 * Exercises the request path of the older screens, from the Event URL to the result listener set
 * on the RequestParams. Each test gets a fresh BackendServer whose URL goes into ApiClient's
 * static config, and SharedManager is initialised before any request. The one test stops the
 * server first and expects the request to still come back as a RequestParams carrying a failure
 * code and a message. The get and await helpers turn the callback into a return value by idling
 * the main looper.
 */
package com.solriria.driver.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solriria.driver.factory.SharedManager;
import com.solriria.driver.network.HcNetWorkTask;
import com.solriria.driver.network.RequestParams;
import com.work.api.open.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        // The URL is read from the server with apiUrl() rather than fixed, so no port is assumed.
        mServer = BackendServer.start(0);
        ApiClient.getApiConfig().setApiUrl(mServer.apiUrl());
        SharedManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void anUnreachableServerStillAnswersWithAFailure() throws Exception {
        // Stopping the server before the request makes the connection fail; tearDown then calls
        // stop a second time.
        mServer.stop();
        RequestParams params = get(Event.listExpenseType());
        assertFalse(params.isSuccess());
        assertNotNull(params.get("code"));
        assertFalse(params.getMsg().isEmpty());
    }

    private RequestParams get(String url) throws InterruptedException {
        RequestParams params = new RequestParams(url, null, null);
        // The listener only stores the result; await() polls for it.
        params.setOnResultDataListener(result -> mResult = result);
        new HcNetWorkTask(params).doGet();
        return await();
    }

    /**
     * Waits at most 10 s, idling the main looper each round so that callbacks posted there can
     * run. mResult is reset afterwards so the next call waits for a new result, and a timeout
     * fails with "no result".
     */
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
}
