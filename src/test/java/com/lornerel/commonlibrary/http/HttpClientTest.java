package com.lornerel.commonlibrary.http;

import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.bean.message.MessageListBean;
import com.lornerel.commonlibrary.config.AppConfig;
import com.lornerel.trialfield.ServerTestBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The HTTP layer's rules: the envelope, typed data, the 401 log-out, cancelling by tag. */
public class HttpClientTest extends ServerTestBase {

    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(KeyValue event) {
        events.add(event.getKey());
    }

    /** Records what a call delivered: the data, or the failure's code and message. */
    private static class Recorder<T> extends ResponseCallback<HttpResult<T>, T> {
        T data;
        String failure;
        boolean done;

        @Override
        public void onData(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFailure(int code, String msg) {
            failure = code + " " + msg;
            done = true;
        }
    }

    @Test
    public void typedDataArrivesAsBeans() {
        loginFirstUser();
        List<List<MessageListBean>> got = new ArrayList<>();
        HttpClient.getInstance().get("pmMessage/categoryCount", null, "t", "",
                new ResponseCallback<HttpResult<List<MessageListBean>>, List<MessageListBean>>() {
                    @Override
                    public void onData(List<MessageListBean> data) {
                        got.add(data);
                    }
                });
        waitUntil(() -> !got.isEmpty());
        assertEquals(4, got.get(0).size());
        assertTrue(got.get(0).get(0).getCount() >= 0);
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        Map<String, Object> params = new HashMap<>();
        params.put("userName", "13800000001");
        params.put("password", "000000");
        Recorder<Object> call = new Recorder<>();
        HttpClient.getInstance().post("pmUser/login", params, "t", "", call);
        waitUntil(() -> call.done);
        assertNull(call.data);
        assertEquals("400 密码错误", call.failure);
    }

    @Test
    public void aRefusedTokenPostsLoginOut() {
        EventBus.getDefault().register(this);
        try {
            AppConfig.accessToken = "expired";
            Recorder<Object> call = new Recorder<>();
            HttpClient.getInstance().get("pmMessage/categoryCount", null, "t", "", call);
            waitUntil(() -> call.done);
            assertTrue(call.failure, call.failure.startsWith("401 "));
            assertEquals("login_out", events.get(0));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void cancelledCallsDeliverNothing() {
        loginFirstUser();
        Recorder<Object> cancelled = new Recorder<>();
        Recorder<Object> kept = new Recorder<>();
        HttpClient.getInstance().get("pmMessage/categoryCount", null, "screen", "", cancelled);
        HttpClient.getInstance().get("pmMessage/categoryCount", null, "other", "", kept);
        HttpClient.getInstance().cancelTag("screen");
        waitUntil(() -> kept.done);
        assertTrue(!cancelled.done);
    }
}
