/*
 * Sends the app's requests and hands each parsed reply back on the main thread. Each public method
 * only builds an OkHttp Request.Builder and passes it to enqueue, which adds the token header,
 * derives HttpResult<T> from the callback's class, tags the request, records the call in calls and
 * enqueues it. OkHttp's thread parses the body and picks success or failure. deliver then posts to
 * the main looper, where a call still in calls is removed and its callback run, so cancelTag drops
 * replies by removing entries.
 */
package com.lornerel.commonlibrary.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.config.AppConfig;
import com.lornerel.commonlibrary.util.gson.GsonUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP layer over one OkHttpClient. URLs are relative to AppConfig.baseUrl; replies are
 * the envelope {code, msg, data}. Every request carries its screen's tag; cancelTag(tag) cancels
 * the screen's calls, and a cancelled call delivers nothing. The String argument after the tag in
 * the five-argument methods is unused (callers always pass "").
 */
public class HttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static HttpClient instance;

    // OkGo's timeouts, which the app's other requests use.
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
    /**
     * Calls whose reply has not been delivered yet.
     */
    private final List<Call> calls = new ArrayList<>();

    /**
     * Synchronized so that two threads calling at once cannot create two instances, each with its
     * own calls list that cancelTag would search separately.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /** GET, params as the query. */
    public void get(String url, Map<String, Object> params, Object tag, String extra, ResponseCallback<?, ?> callback) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL, on the caller's thread
        // and before any callback.
        HttpUrl.Builder builder = HttpUrl.get(fullUrl(url)).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values are skipped and the rest go through String.valueOf, so {page: 1,
                // name: null} yields just ?page=1.
                if (entry.getValue() != null) {
                    builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        enqueue(new Request.Builder().url(builder.build()).get(), tag, callback);
    }

    public void doGet(String url, Map<String, Object> params, Object tag, String extra, ResponseCallback<?, ?> callback) {
        get(url, params, tag, extra, callback);
    }

    /** POST, params as a JSON body. */
    public void post(String url, Map<String, Object> params, Object tag, String extra, ResponseCallback<?, ?> callback) {
        // jsonBody sends {} when params is null.
        enqueue(request(url).post(jsonBody(params)), tag, callback);
    }

    /** POST, params as a form. */
    public void postWithParams(String url, Map<String, Object> params, Object tag, ResponseCallback<?, ?> callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // As with GET, null values are left out and the rest become text, so Boolean.TRUE
                // is sent as true.
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        enqueue(request(url).post(form.build()), tag, callback);
    }

    public void postWithParams(String url, Map<String, Object> params, Object tag, String extra, ResponseCallback<?, ?> callback) {
        postWithParams(url, params, tag, callback);
    }

    /** POST with an empty body. */
    public void postCommon(String url, Object tag, ResponseCallback<?, ?> callback) {
        // OkHttp refuses POST and PUT requests without a body, hence emptyBody rather than null.
        enqueue(request(url).post(emptyBody()), tag, callback);
    }

    /** PUT with an empty body. */
    public void putRequest(String url, Object tag, ResponseCallback<?, ?> callback) {
        enqueue(request(url).put(emptyBody()), tag, callback);
    }

    /** PUT, params as a JSON body. */
    public void submit(String url, Map<String, Object> params, Object tag, ResponseCallback<?, ?> callback) {
        enqueue(request(url).put(jsonBody(params)), tag, callback);
    }

    /** PUT with an empty body (the parameters are in the path). */
    public void submitPath(String url, Object tag, ResponseCallback<?, ?> callback) {
        enqueue(request(url).put(emptyBody()), tag, callback);
    }

    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        // Locked because enqueue adds and deliver removes on other threads. Removal is what stops
        // delivery: call.cancel() makes OkHttp report a failure, but deliver then finds the call
        // gone and drops it.
        synchronized (calls) {
            Iterator<Call> it = calls.iterator();
            while (it.hasNext()) {
                Call call = it.next();
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                    it.remove();
                }
            }
        }
    }

    /** url resolved against AppConfig.baseUrl, unless it is absolute already. */
    public static String fullUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = AppConfig.baseUrl;
        // A base without a trailing slash gets one, and a leading slash on url is dropped, so base
        // .../v1 with url /users or users gives .../v1/users.
        if (!base.endsWith("/")) {
            base += "/";
        }
        return base + (url.startsWith("/") ? url.substring(1) : url);
    }

    private static Request.Builder request(String url) {
        return new Request.Builder().url(fullUrl(url));
    }

    private static RequestBody jsonBody(Map<String, Object> params) {
        Object body = params == null ? new HashMap<String, Object>() : params;
        return RequestBody.create(JSON, GsonUtils.getGson().toJson(body));
    }

    private static RequestBody emptyBody() {
        return RequestBody.create(null, new byte[0]);
    }

    /**
     * The data type T of the callback: the second type argument its class gives ResponseCallback,
     * or Object when the class is raw.
     */
    private static Type dataType(ResponseCallback<?, ?> callback) {
        Class<?> cls = callback.getClass();
        // Climbs to the class that extends ResponseCallback directly, because only its extends
        // clause names the type arguments.
        while (cls.getSuperclass() != ResponseCallback.class) {
            cls = cls.getSuperclass();
        }
        Type superType = cls.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            // For an anonymous new ResponseCallback<A, List<B>>() {}, index 1 is List<B>, so
            // replies parse as HttpResult<List<B>>. For class C<T> extends ResponseCallback<A, T>
            // it is a type variable, so Object is used.
            Type type = ((ParameterizedType) superType).getActualTypeArguments()[1];
            if (!(type instanceof TypeVariable)) {
                return type;
            }
        }
        return Object.class;
    }

    private void enqueue(Request.Builder builder, Object tag, final ResponseCallback<?, ?> callback) {
        // Read at enqueue time, so a token change affects calls made afterwards, not ones already
        // sent.
        if (AppConfig.accessToken != null && !AppConfig.accessToken.isEmpty()) {
            builder.header("accessToken", AppConfig.accessToken);
        }
        final Type resultType = TypeToken.getParameterized(HttpResult.class, dataType(callback)).getType();
        Call call = client.newCall(builder.tag(tag).build());
        // Recorded before call.enqueue, so deliver, which drops replies for calls missing from the
        // list, finds it even when the reply is immediate.
        synchronized (calls) {
            calls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors and cancellations arrive here with code -1; the report of a
                // cancelled call is later dropped in deliver.
                fail(call, callback, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResult<?> result;
                try {
                    // Gson returns null for an empty body, handled below, and throws on malformed
                    // JSON, which is reported as -1. The HTTP status is not looked at; only the
                    // envelope's code decides.
                    result = GsonUtils.getGson().fromJson(response.body().string(), resultType);
                } catch (Exception e) {
                    fail(call, callback, -1, e.getMessage());
                    return;
                } finally {
                    // Closes the response on every path, the parse error included.
                    response.close();
                }
                if (result == null) {
                    fail(call, callback, -1, "Empty response");
                } else if (result.getCode() == 200) {
                    deliver(call, () -> succeed(callback, result.getData()));
                } else {
                    fail(call, callback, result.getCode(), result.getMsg());
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void succeed(ResponseCallback callback, Object data) {
        callback.onData(data);
    }

    private void fail(Call call, ResponseCallback<?, ?> callback, int code, String msg) {
        deliver(call, () -> {
            // An envelope code of 401 also posts KeyValue("login_out") on the default EventBus
            // before onFailure; a -1 failure never does, and neither does a cancelled call.
            if (code == 401) {
                EventBus.getDefault().post(new KeyValue("login_out"));
            }
            callback.onFailure(code, msg);
        });
    }

    /**
     * Runs the reply on the main thread, unless the call was cancelled in the meantime.
     */
    private void deliver(Call call, Runnable reply) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (calls) {
                // False means cancelTag already removed the call, so the reply is dropped; removal
                // also means each call delivers at most once.
                if (!calls.remove(call)) {
                    return;
                }
            }
            // Run after the lock is released, so callback work does not block other threads adding
            // or cancelling calls.
            reply.run();
        });
    }
}
