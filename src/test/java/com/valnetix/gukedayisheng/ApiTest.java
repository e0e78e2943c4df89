/*
 * Checks under Robolectric that ApiService calls go out over HTTP and come back to an
 * ApiResponHandler. A plain call yields data with status 0, a call that needs login but has no
 * token yields status 100 and no response, and a refused connection ends in onFailure. Each test
 * waits until one of the two result slots is filled, then parses or inspects it.
 */
package com.valnetix.gukedayisheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.api.ResponseData;
import com.valnetix.gukedayisheng.util.HeaderUtil;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The api layer: annotated calls reach the stand-in server and come back to the handler. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    /**
     * One-element arrays let the anonymous handler record its result into final fields that the
     * test reads afterwards.
     */
    private final JSONObject[] data = new JSONObject[1];
    private final String[] failure = new String[1];
    private final ApiResponHandler handler = new ApiResponHandler() {
        @Override
        public void onData(JSONObject response) {
            data[0] = response;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            failure[0] = String.valueOf(throwable);
        }
    };
    private final Callable<Boolean> answered = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            // True on either outcome, so a failing call still ends the wait and the assertions
            // show which slot was filled.
            return data[0] != null || failure[0] != null;
        }
    };

    @Before
    public void setUp() {
        // Makes the local StubServer ready before each test.
        TestSupport.server();
    }

    @Test
    public void getLastVersionReachesServerAndOnDataGetsResponse() throws Exception {
        // The result is discarded; the call is made only so that the static ApiService.service
        // exists before it is used.
        ApiService.getInstance();
        ApiService.service.getLastVersion(HeaderUtil.getHeader(), handler);
        TestSupport.waitFor(answered);
        ResponseData result = ResponseData.parserResponse(data[0]);
        assertEquals(0, result.status);
        assertEquals(2, ((JSONObject) result.response).getInt("EditNo"));
    }

    @Test
    public void callNeedingLoginWithoutTokenGetsStatus100AndNoResponse() throws Exception {
        ApiService.service.getUserInfoById(HeaderUtil.getHeader(), handler);
        TestSupport.waitFor(answered);
        ResponseData result = ResponseData.parserResponse(data[0]);
        assertEquals(100, result.status);
        assertNull(result.response);
    }

    @Test
    public void refusedConnectionTakesFailurePath() {
        // Port 1 on the loopback address normally refuses connections, so the call ends in
        // onFailure instead of onData.
        ApiService.getInstance().init(GkApplication.getInstance(), "http://127.0.0.1:1/");
        try {
            ApiService.service.getLastVersion(HeaderUtil.getHeader(), handler);
            TestSupport.waitFor(answered);
            assertNull(data[0]);
            // failure[0] is String.valueOf(throwable), which begins with the exception's class
            // name, so it contains "Exception".
            assertTrue(failure[0].contains("Exception"));
        } finally {
            // Restores the configured server URL even when an assertion fails, because ApiService
            // is shared with later tests.
            ApiService.getInstance().init(GkApplication.getInstance(),
                    ConfigManager.getInstance().getConfig().getServerUrl());
        }
    }
}
