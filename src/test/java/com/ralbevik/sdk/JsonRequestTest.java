/*
 * Tests JsonRequest against the stub servers that are started before each test. Each request's
 * callback puts its success value into answer or its HttpError into error. send then waits on the
 * main looper until one of the two is set. The three tests cover a fetched config and feed, a
 * posted JSON body, and a 404 reported as an error.
 */
package com.ralbevik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.report2.HttpError;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppConfigServer;
import stubserver.ReportServer;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JsonRequestTest {
    /**
     * JUnit makes a new instance for each test, so both fields start null in each test; within a
     * test they keep their value until the test resets them.
     */
    private Object answer;
    private HttpError error;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    /**
     * Goes through send with an empty JSONObject as the body; postsABodyWithContent is the only
     * test that passes a non-empty one.
     */
    private void get(String url) throws InterruptedException {
        send(url, new JSONObject());
    }

    private void send(String url, JSONObject body) throws InterruptedException {
        new JsonRequest(url, body, new JsonRequest.JsonCallback() {
            @Override
            public void onSuccess(Object result) {
                answer = result;
            }

            @Override
            public void onError(HttpError e) {
                error = e;
            }
        }).execute();
        // Waits at most 1000 rounds of 10 ms, about 10 s, idling the main looper so callbacks
        // posted to it can run. On timeout it returns quietly, and the failure shows in the
        // assertions.
        for (int i = 0; i < 1000 && answer == null && error == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void fetchesTheOaidListAndTheFeed() throws Exception {
        AppConfigServer.setOaids("oaid-1", "oaid-2");
        get("https://cdn.example/config/game_ext.json");
        // The success value is cast to a String here, so the raw body text is parsed by the test.
        assertEquals("[\"oaid-1\",\"oaid-2\"]", new JSONObject((String) answer).getJSONArray("oaid").toString());

        // Without this reset the wait loop would end at once on the first request's answer.
        answer = null;
        get("http://res.example/config/apk-feed-v2.json");
        JSONObject first = new JSONArray((String) answer).getJSONObject(0);
        assertEquals(AppConfigServer.apkUrl(first.getString("pkg")), first.getString("url"));
    }

    @Test
    public void postsABodyWithContent() throws Exception {
        // batches is static, so it is cleared first to keep earlier posts out of the check at the
        // end of this test.
        ReportServer.batches.clear();
        // the collector's "sign" over no other parameters is the MD5 of ""
        send("https://events.report.example/adtrack?sign=d41d8cd98f00b204e9800998ecf8427e",
                new JSONObject().put("event", "app_launch"));
        assertEquals("{\"ret\":200}", answer);
        assertEquals("[{\"event\":\"app_launch\"}]", ReportServer.batches.toString());
    }

    @Test
    public void reportsANon200AnswerAsAnError() throws Exception {
        get("http://res.example/apk/com.example.missing.apk");
        assertNull(answer);
        // code is compared as the String "404", not as a number.
        assertEquals("404", error.code);
    }
}
