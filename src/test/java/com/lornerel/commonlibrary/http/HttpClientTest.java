package com.lornerel.commonlibrary.http;

import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.trialfield.ServerTestBase;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

/**
 * Cancelling by tag, which the screens do when they close. The envelope, typed data and the 401
 * log-out are covered by the screen tests (LoginTest, HomeTest and every list).
 */
public class HttpClientTest extends ServerTestBase {

    /** Notes whether a call delivered anything. */
    private static class Recorder extends ResponseCallback<HttpResult<Object>, Object> {
        boolean done;

        @Override
        public void onData(Object data) {
            done = true;
        }

        @Override
        public void onFailure(int code, String msg) {
            done = true;
        }
    }

    @Test
    public void cancelledCallsDeliverNothing() {
        loginFirstUser();
        Recorder cancelled = new Recorder();
        Recorder kept = new Recorder();
        HttpClient.getInstance().get("pmMessage/categoryCount", null, "screen", "", cancelled);
        HttpClient.getInstance().get("pmMessage/categoryCount", null, "other", "", kept);
        HttpClient.getInstance().cancelTag("screen");
        waitUntil(() -> kept.done);
        assertFalse(cancelled.done);
    }
}
