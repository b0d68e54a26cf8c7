package com.lornerel.trialfield;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.bean.UserInfoBean;
import com.lornerel.commonlibrary.config.AppConfig;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.view.LoadingDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import trialfield.server.TrialServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the replacement server on a free port for each test, points AppConfig.baseUrl at it and
 * offers the waits and view look-ups the screen tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected TrialServer server;

    @Before
    public void startServer() throws Exception {
        server = TrialServer.start(0);
        AppConfig.baseUrl = "http://127.0.0.1:" + server.port() + "/";
    }

    /**
     * Stops the server and forgets the screens of the test: they stay registered on the static
     * EventBus, and may leave the shared loading dialog, for the next test.
     */
    @After
    public void stopServer() throws Exception {
        AppConfig.setUserInfo(null);
        server.stop();
        for (Field field : Arrays.asList(EventBus.class.getDeclaredField("defaultInstance"),
                LoadingDialog.class.getDeclaredField("sInstance"))) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper, advancing the clock, until the condition holds (at most 10 s). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Logs in through the app's HTTP layer and keeps the user as LoginActivity does. */
    protected static UserInfoBean login(String mobile, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("userName", mobile);
        params.put("password", password);
        UserInfoBean[] user = new UserInfoBean[1];
        HttpClient.getInstance().post("pmUser/login", params, "test", "", new ResponseCallback<HttpResult<UserInfoBean>, UserInfoBean>() {
            @Override
            public void onData(UserInfoBean data) {
                user[0] = data;
            }
        });
        waitUntil(() -> user[0] != null);
        AppConfig.setUserInfo(user[0]);
        return user[0];
    }

    protected static UserInfoBean loginFirstUser() {
        return login("13800000001", "123456");
    }

    /**
     * Starts the screen as the system does; the server's answers wait until the screen has laid out
     * its views, as they would over a real network.
     */
    protected <A extends Activity> A start(Class<A> cls, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent);
        server.hold();
        try {
            return controller.setup().get();
        } finally {
            server.release();
        }
    }

    /** A load-more while the server can't be reached, as on a network error. */
    protected static void loadMoreFails(SmartRefreshLayout refresh) {
        String baseUrl = AppConfig.baseUrl;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            AppConfig.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        refresh.autoLoadMore();
        waitUntil(() -> refresh.getState() != RefreshState.None);
        waitUntil(() -> refresh.getState() == RefreshState.None);
        AppConfig.baseUrl = baseUrl;
    }

    /** A device whose only browser is not the stock one; a target that nothing handles fails. */
    protected static void browserOnly(String url) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.BrowserActivity";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        shadowOf(app).checkActivities(true);
    }

    /** The device's last known fix, with the location permission granted. */
    protected static void locate(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    /**
     * Taps the get-code view and returns the code that the server writes to its log for the mobile,
     * where the user reads it.
     */
    protected static String smsCode(View getCode, String mobile) {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(log, true));
        try {
            getCode.performClick();
            waitUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile("SMS to " + mobile + ": (\\d{6})").matcher(log.toString());
        assertTrue(code.find());
        return code.group(1);
    }

    /** Clicks the first view under root that shows the text and takes the click. */
    protected static boolean click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (click(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Every text shown under the view (hidden parts left out), in tree order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
