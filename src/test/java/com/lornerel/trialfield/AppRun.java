package com.lornerel.trialfield;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lornerel.commonlibrary.config.AppConfig;
import com.lornerel.trialfield.module.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.BindException;
import java.util.ArrayList;
import java.util.List;

import trialfield.server.TrialServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, on demand (`mvn -B test -Dtest=AppRun`; not a test of the build): the
 * replacement server on 127.0.0.1:8080, or the one already running there, and SplashActivity under
 * Robolectric against it. It follows where the app goes (the splash, login with the seeded user, home
 * and its four tabs) and prints what each screen shows.
 */
public class AppRun extends ServerTestBase {

    @Before
    @Override
    public void startServer() throws Exception {
        try {
            server = TrialServer.start(8080);
        } catch (BindException e) {
            System.out.println("Using the server already on 127.0.0.1:8080");
        }
        AppConfig.baseUrl = "http://127.0.0.1:8080/";
    }

    @After
    @Override
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void run() throws Exception {
        // the user lets the app use the storage, which the splash asks for (hot patches)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        show(splash.getWindow().getDecorView(), "SplashActivity");
        Activity login = next(splash);
        show(login.getWindow().getDecorView(), login.getClass().getSimpleName());
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        System.out.println("(logs in as 13800000001 / 123456)");
        login.findViewById(R.id.tv_login).performClick();
        HomeActivity home = (HomeActivity) next(login);
        String[] titles = home.getResources().getStringArray(R.array.trial_field_home_titles);
        for (int i = 0; i < titles.length; i++) {
            ((ViewGroup) home.findViewById(R.id.common_tablayout)).getChildAt(i).performClick();
            settle();
            Fragment tab = home.getSupportFragmentManager().getFragments().get(i);
            show(tab.getView(), "HomeActivity, tab " + titles[i]);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            show(dialog.getWindow().getDecorView(), "HomeActivity, dialog");
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits until the screen starts another one and starts that. */
    private static Activity next(Activity from) throws ClassNotFoundException {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return launch(shadowOf(from).getNextStartedActivity());
    }

    /** Lets the main looper run for a second and a half, while the server's answers come in. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    private static void show(View root, String screen) {
        List<String> shown = new ArrayList<>();
        for (String text : texts(root)) {
            if (!text.trim().isEmpty()) {
                shown.add(text.replace('\n', ' '));
            }
        }
        System.out.println("== " + screen + "\n   " + String.join(" | ", shown));
    }
}
